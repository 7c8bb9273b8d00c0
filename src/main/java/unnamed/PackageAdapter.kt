/*
 * Shows house-ad apps as recommended-app cards. PackageAdapter keeps its own copy of the list and
 * styles each card once, when it is created. It binds an app through showApp, whose click reports
 * the package name and version code to a PackageSelectListener.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obriria.inapp.InAppRecommended

/**
 * The house-ad rows: one recommended-app card per app; tapping the card or its button selects
 * the app.
 */
class PackageAdapter(private val context: Context?, private val style: DialogStyle?) :
    RecyclerView.Adapter<PackageAdapter.Row>() {

    private val items = ArrayList<AppModel>()
    private var listener: PackageSelectListener? = null

    fun setOnPackageSelectListener(listener: PackageSelectListener) {
        this.listener = listener
    }

    fun setItems(apps: ArrayList<AppModel>) {
        items.clear()
        items.addAll(apps)
        // The whole list is redrawn, since the new items may differ at any position.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val card = InAppRecommended(parent.context, null)
        card.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        style?.let { card.setStyles(it) }
        return Row(card)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val app = items[position]
        holder.card.showApp(app) {
            // A null package name arrives as the text "null", and a missing version code as 0.
            listener?.onPackageSelected(app.packageName.toString(), app.versionCode ?: 0)
        }
    }

    class Row(val card: InAppRecommended) : RecyclerView.ViewHolder(card)
}

/**
 * Fills a recommended-app card with one app; tapping the card or its button runs onSelect.
 */
fun InAppRecommended.showApp(app: AppModel, onSelect: View.OnClickListener) {
    setName(app.name)
    setDeveloper(app.developerName)
    setPrice(app.price)
    // Missing installs and rating show as zero, and a missing call-to-action text falls back to
    // callToInstall.
    setInstalls(app.installs ?: 0)
    setReview((app.ratedStars ?: 0.0).toFloat())
    setCallToAction(app.callToActionText ?: app.callToInstall)
    setIcon(app.icon)
    setOnClickListener(onSelect)
    setOnCallToActionClickListener(onSelect)
}
