package unnamed

class OptionItem @JvmOverloads constructor(
        val id: Int,
        val name: String,
        val description: String,
        val order: Int = 0
)
