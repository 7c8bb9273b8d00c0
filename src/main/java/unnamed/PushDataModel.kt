package unnamed

/** A data push: the notification's title and text, its picture and the app whose store page it opens. */
data class PushDataModel(val title: String?, val body: String?, val imageUrl: String?, val packageName: String?)
