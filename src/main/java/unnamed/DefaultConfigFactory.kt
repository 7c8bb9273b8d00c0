package unnamed

/**
 * Supplies AppConfig2.getInstance() as a function. Each invoke fetches it again.
 */
object DefaultConfigFactory : Function0<AppConfig2> {

    override fun invoke(): AppConfig2 {
        return AppConfig2.getInstance()
    }
}
