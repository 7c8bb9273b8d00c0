/*
 * Backs an about screen list where position 0 is a fixed header row of profile and link
 * containers, and every later position shows one OptionItem from items, shifted by one. Clicks on
 * the header containers and item cards go through BannerHelper.forView(view).launch. Only that
 * listener's onProceed passes the click on, to the adapter's clickListener or, for the profile, to
 * AppLauncher. Item binding sets description visibility, single-line mode and a delayed selection,
 * and for items whose order is 0 it turns the click-here label into a privacy policy link.
 * showOptionsSheet and openAboutLink build a page title and URL from an AboutActivity.AboutLink
 * and open it in WebViewActivity or externally.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.AboutActivity
import com.garlevan.callrecorder.ui.activities.WebViewActivity

class AboutAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Option rows in display order; list index i is shown at adapter position i + 1 because the
     * header takes position 0.
     */
    private val items = mutableListOf<OptionItem>()
    /**
     * Main-looper handler used to post the delayed selection of description text, so that callback
     * runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Receives header and item clicks; while it is null, clicks are dropped silently.
     */
    private var clickListener: OnItemClickListener<Int>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<Int>?) {
        clickListener = listener
    }

    /**
     * Alias of setOnItemClickListener; both replace the single stored listener.
     */
    fun setClickListener(listener: OnItemClickListener<Int>?) = setOnItemClickListener(listener)

    fun addItem(item: OptionItem) {
        // Worked case: with two items already present, the new one lands at list index 2, and
        // after the add items.size is 3, which is its adapter position once the header row is
        // counted.
        items.add(item)
        // the header comes first
        notifyItemInserted(items.size)
    }

    /**
     * Adds items one at a time through addItem, so each insertion gets its own notification rather
     * than one range update; an empty list changes nothing.
     */
    fun addItems(items: java.util.ArrayList<OptionItem>) {
        for (item in items) {
            addItem(item)
        }
    }

    /**
     * Inflates the header layout only for HEADER_TYPE; any other view type, including ITEM_TYPE,
     * gets the item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.about_header_items, parent, false)
                AboutHeaderHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.about_items, parent, false)
                AboutItemHolder(view)
            }
        }
    }

    /**
     * Only AboutItemHolder rows are bound here; the header holder wires its own clicks in its init
     * block and needs no per-position data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses the holder's adapter position rather than the position argument, both to pick
        // items[pos - 1] and as the position reported on click.
        val pos = holder.adapterPosition
        if (holder is AboutItemHolder) {
            val item = items[pos - 1]
            holder.cardView.setOnClickListener { handleItemClick(pos, item, it) }

            val description = item.description
            if (description == null)
                holder.descriptionView.visibility = GONE
            else {
                holder.descriptionView.visibility = VISIBLE
                // Descriptions containing the information-collect message are forced to one line
                // and marked selected 2000 ms later through the main handler; any other
                // description is set multi-line and unselected, which resets a recycled holder.
                if (description.contains(ResourceUtils.getString(holder.itemView.context, R.string.information_collect_msg))) {
                    holder.descriptionView.setSingleLine()
                    handler.postDelayed({ selectHolderText(holder) }, 2000)
                } else {
                    holder.descriptionView.isSingleLine = false
                    holder.descriptionView.isSelected = false
                }
            }

            holder.nameView.text = item.name
            holder.descriptionView.text = item.description.toString()
            val context = holder.iconView.context
            // order is used as an image resource id, and the value 0 is treated below as a row
            // without an icon.
            holder.iconView.setImageResource(item.order)

            // An order of 0 marks the privacy row: icon and separator are hidden, and the
            // click-here label inside the description becomes a link that opens the privacy policy
            // through AppLauncher.
            if (item.order == 0) {
                holder.iconView.visibility = GONE
                holder.separator.visibility = GONE
                val msgWho = ResourceUtils.getString(holder.itemView.context, R.string.click_here_label)
                holder.descriptionView.setLinkTextColor(Color.BLUE)


                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        widget.invalidate()
                        val mContext = holder.itemView.context
                        AppLauncher.openPrivacyPolicy(mContext)
                    }

                    // The link is underlined and sized from 17 dp converted to pixels.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = true
                        ds.textSize = ScreenUtils.dpToPxInt(17).toFloat()

                        // When the description is pressed and has a selection, the selected
                        // substring is compared with the click-here label; only an exact match
                        // draws it dark gray, and every other case uses the accent colour.
                        ds.color = when {
                            holder.descriptionView.isPressed && holder.descriptionView.selectionStart != -1 -> {
                                val selectedText = holder.descriptionView.text.toString().substring(holder.descriptionView.selectionStart,
                                    holder.descriptionView.selectionEnd)
                                when (selectedText) {
                                    msgWho -> {
                                        Color.DKGRAY
                                    }
                                    else -> context.getColorResource(R.color.colorAccent)
                                }
                            }
                            else -> context.getColorResource(R.color.colorAccent)
                        }
                    }
                }
                // makeLinks is given two matching arrays, pairing the label at index 0 with the
                // span at index 0.
                AppUtils.makeLinks(holder.descriptionView, arrayOf(msgWho), arrayOf<ClickableSpan>(clickableSpan))
            }
            // For rows with an icon and an empty description text, the description is hidden and
            // the name enlarged to 20 sp to fill the row.
            if (item.order != 0) {
                if (holder.descriptionView.text == "") {
                    holder.descriptionView.visibility = GONE
                    holder.nameView.textSize = 20f
                }
            }
        }
    }

    /**
     * Casts without a check, so it must only be posted for AboutItemHolder instances, as
     * onBindViewHolder does.
     */
    private fun selectHolderText(holder: RecyclerView.ViewHolder) {
        (holder as AboutItemHolder).descriptionView.isSelected = true
    }

    /**
     * Only position 0 is the header; with three items, positions 1 to 3 are ITEM_TYPE and map to
     * items[0] through items[2].
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER_TYPE
            else -> ITEM_TYPE
        }
    }

    /**
     * One extra row for the header, so an empty items list still shows the header alone.
     */
    override fun getItemCount(): Int {
        return items.size + 1
    }

    /**
     * The two view-type values only need to differ; getItemViewType produces them and
     * onCreateViewHolder branches on them.
     */
    companion object {
        private const val HEADER_TYPE: Int = 2
        private const val ITEM_TYPE: Int = 1
    }


    /**
     * Declared inner so its click handlers can reach the adapter's clickListener; each container
     * click goes to BannerHelper first.
     */
    inner class AboutHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profileLayout: LinearLayout = itemView.findViewById(R.id.layout_profile)
        val websiteContainer: LinearLayout = itemView.findViewById(R.id.container_website)
        val facebookContainer: LinearLayout = itemView.findViewById(R.id.container_facebook)
        val instagramContainer: LinearLayout = itemView.findViewById(R.id.container_instagram)
        val twitterContainer: LinearLayout = itemView.findViewById(R.id.container_twitter)

        init {
            profileLayout.setOnClickListener { onProfileClick(it) }
            websiteContainer.setOnClickListener { onWebsiteClick(it) }
            facebookContainer.setOnClickListener { onFacebookClick(it) }
            instagramContainer.setOnClickListener { onInstagramClick(it) }
            twitterContainer.setOnClickListener { onTwitterClick(it) }
        }


        /**
         * Only onProceed acts, reporting this holder's adapter position and R.id.about_twitter as
         * the item id; onStarted and onFinished only call super.
         */
        private fun onTwitterClick(view: View) {
            BannerHelper.forView(view).launch(object : BannerActionListener {
                override fun onFinished() {
                    super.onFinished()
                }

                override fun onStarted() {
                    super.onStarted()
                }

                override fun onProceed() {
                    super.onProceed()
                    clickListener?.onItemClick(view, adapterPosition, R.id.about_twitter)
                }
            })

        }

        /**
         * Same flow as onTwitterClick, reporting R.id.about_instagram.
         */
        private fun onInstagramClick(view: View) {
            BannerHelper.forView(view).launch(object : BannerActionListener {
                override fun onFinished() {
                    super.onFinished()
                }

                override fun onStarted() {
                    super.onStarted()
                }

                override fun onProceed() {
                    super.onProceed()
                    clickListener?.onItemClick(view, adapterPosition, R.id.about_instagram)
                }
            })

        }

        /**
         * Same flow as onTwitterClick, reporting R.id.about_facebook.
         */
        private fun onFacebookClick(view: View) {
            BannerHelper.forView(view).launch(object : BannerActionListener {
                override fun onFinished() {
                    super.onFinished()
                }

                override fun onStarted() {
                    super.onStarted()
                }

                override fun onProceed() {
                    super.onProceed()
                    clickListener?.onItemClick(view, adapterPosition, R.id.about_facebook)
                }
            })

        }

        /**
         * Same flow as onTwitterClick, reporting R.id.about_our_site.
         */
        private fun onWebsiteClick(view: View) {
            BannerHelper.forView(view).launch(object : BannerActionListener {
                override fun onFinished() {
                    super.onFinished()
                }

                override fun onStarted() {
                    super.onStarted()
                }

                override fun onProceed() {
                    super.onProceed()
                    clickListener?.onItemClick(view, adapterPosition, R.id.about_our_site)
                }
            })

        }

        /**
         * Unlike the other header containers, this one bypasses the listener and calls
         * AppLauncher.openProfile with the view's context and a fixed profile string.
         */
        private fun onProfileClick(view: View) {
            BannerHelper.forView(view).launch(object : BannerActionListener {
                override fun onFinished() {
                    super.onFinished()
                }

                override fun onStarted() {
                    super.onStarted()
                }

                override fun onProceed() {
                    super.onProceed()
                    val context = view.context
                    AppLauncher.openProfile(context, "sample_profile")
                }
            })

        }

    }

    /**
     * Not inner, since it holds only view references; its init block recolours the row's text with
     * AppConfig.textColor once per created holder.
     */
    class AboutItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val nameView: TextView = itemView.findViewById(R.id.about_txt_name)
        val descriptionView: TextView = itemView.findViewById(R.id.about_txt_description)
        val iconView: ImageView = itemView.findViewById(R.id.imageView)
        val separator: View = itemView.findViewById(R.id.about_separator)

        init {
            val textColor = AppConfig.textColor
            AppUtils.deepChangeTextColor(itemView.context, itemView, textColor)
        }
    }

    /**
     * position is the adapter position captured at bind time, so the listener receives that value
     * and the item's id, not the list index.
     */
    private fun handleItemClick(position: Int, item: OptionItem, view: View) {
        BannerHelper.forView(view).launch(object : BannerActionListener {
            override fun onFinished() {
                super.onFinished()
            }

            override fun onStarted() {
                super.onStarted()
            }

            override fun onProceed() {
                super.onProceed()
                clickListener?.onItemClick(view, position, item.id)
            }
        })
    }

    /**
     * Builds the sheet contents in code: a vertical LinearLayout holding a title, a separator and
     * a ListView of two options, then shows the dialog.
     */
    @SuppressLint("PrivateResource")
    fun showOptionsSheet(context: Context, type: AboutActivity.AboutLink) {
        val dialog = BottomSheetDialog(context)
        dialog.setTitle(ResourceUtils.getString(context, R.string.options_label))

        //Real content area
        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        //text view for title
        val txtTitle = TextView(context)
        //separator view for separate title with view items
        val viewSeparator = LinearLayout(context)
        //linear list view view
        val listView = ListView(context)

        //where all the constructor view and list are added
        contentView.addView(txtTitle)
        contentView.addView(viewSeparator)
        contentView.addView(listView)

        //layout params of title, separator and listview
        val titleLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        val lvLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // The height of 1 is in pixels, giving a one-pixel divider line.
        val separatorLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            1) //height 1


        txtTitle.layoutParams = titleLayoutParams
        listView.layoutParams = lvLayoutParams
        viewSeparator.layoutParams = separatorLayoutParams

        txtTitle.gravity = Gravity.CENTER
        txtTitle.text = ResourceUtils.getString(context, R.string.options_label)
        txtTitle.textSize = 20f
        txtTitle.setTextColor(context.getColorResource(R.color.textTintColor))
        txtTitle.setTypeface(null, Typeface.BOLD)
        // These padding values are raw pixels, not dp, because setPadding takes pixels.
        val left = 15
        val top = 25
        val right = 15
        val bottom = 25
        txtTitle.setPadding(left, top, right, bottom)
        ViewColorUtils.applyColor(context, txtTitle, AppConfig.textColor)

        viewSeparator.setBackgroundColor(context.getColorResource(R.color.dividerBackgroundColor))

        // Each option's first argument is the view id that is later matched as itemId in the click
        // listener.
        val options = mutableListOf<BottomSheetOption>()
        options += BottomSheetOption(R.id.about_open_url_internal,
            ResourceUtils.getString(context, R.string.open_in_internal_label),
            R.drawable.ic_chrome_reader_mode_black_24dp)
        options += BottomSheetOption(R.id.about_open_url_external,
            ResourceUtils.getString(context, R.string.open_in_external_label),
            R.drawable.ic_open_in_new_black_24dp)

        //places entries into array and make them itemListAdapter for list's view
        val optionsAdapter = OptionsListAdapter(context, options)
        listView.adapter = optionsAdapter

        // Dismisses the sheet before acting on the choice; an unmatched itemId only dismisses it.
        optionsAdapter.setOnItemClickListener(object : OnItemClickListener<Int> {
            override fun onItemClick(view: View?, position: Int, itemId: Int?) {
                dialog.dismiss()
                when (itemId) {
                    R.id.about_open_url_internal -> {
                        val launchIntent = Intent(context, WebViewActivity::class.java)
                        // Any link type other than the privacy policy or the developer website
                        // gets the our-website title.
                        val title: String = when (type) {
                            AboutActivity.AboutLink.PRIVACY_POLICY -> ResourceUtils.getString(context, R.string.privacy_policy_label)
                            AboutActivity.AboutLink.DEVELOPER_WEBSITE -> ResourceUtils.getString(context, R.string.developer_website_label)
                            else -> ResourceUtils.getString(context, R.string.our_website_label)
                        }
                        // The privacy URL is the fixed path formatted with the app language from
                        // AppPreferences; both other cases use AppConfig.websiteUrl.
                        val url = when (type) {
                            AboutActivity.AboutLink.PRIVACY_POLICY -> String.format(
                                "android/privacy/kallrekorder/%1s",
                                AppPreferences.createAlternate().appLanguage)
                            AboutActivity.AboutLink.DEVELOPER_WEBSITE -> AppConfig.websiteUrl
                            else -> AppConfig.websiteUrl
                        }
                        // WebViewActivity is handed the title and URL in these extras; NEW_TASK is
                        // added because the context may not be an Activity, and starting an
                        // activity from a non-Activity context requires that flag.
                        val intent = launchIntent.putExtra("fast_web_view_title", title)
                            .putExtra("fast_web_view_url", url)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                    // Same URL choice as the internal branch, but opened through
                    // AppLauncher.openLink instead of the in-app web view.
                    R.id.about_open_url_external -> {
                        val url = when (type) {
                            AboutActivity.AboutLink.PRIVACY_POLICY -> String.format(
                                "android/privacy/kallrekorder/%1s",
                                AppPreferences.createAlternate().appLanguage)
                            AboutActivity.AboutLink.DEVELOPER_WEBSITE -> AppConfig.websiteUrl
                            else -> AppConfig.websiteUrl
                        }
                        AppLauncher.openLink(context, url)
                    }
                    else -> {
                    }
                }
            }
        })

        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * Performs the internal web view branch of showOptionsSheet directly, without offering a
     * choice, using the same title, URL, extras and flag.
     */
    fun openAboutLink(context: Context, type: AboutActivity.AboutLink) {
        val launchIntent = Intent(context, WebViewActivity::class.java)
        val title: String = when (type) {
            AboutActivity.AboutLink.PRIVACY_POLICY -> ResourceUtils.getString(context, R.string.privacy_policy_label)
            AboutActivity.AboutLink.DEVELOPER_WEBSITE -> ResourceUtils.getString(context, R.string.developer_website_label)
            else -> ResourceUtils.getString(context, R.string.our_website_label)
        }
        val url = when (type) {
            AboutActivity.AboutLink.PRIVACY_POLICY -> String.format(
                    "android/privacy/kallrekorder/%1s",
                    AppPreferences.createAlternate().appLanguage)
            AboutActivity.AboutLink.DEVELOPER_WEBSITE -> AppConfig.websiteUrl
            else -> AppConfig.websiteUrl
        }
        val intent = launchIntent.putExtra("fast_web_view_title", title).putExtra("fast_web_view_url", url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
