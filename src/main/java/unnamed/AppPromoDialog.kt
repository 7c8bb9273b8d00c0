/*
 * Builds a promo dialog entirely in code, shows it as a plain dialog or a bottom sheet, and then
 * fills it with an app list fetched over the network. The builder-style setters and the public
 * typeface and textSize values are read inside show, so they must be set before it is called. show
 * assembles the view tree, displays it, and, when online, enqueues a Retrofit request. Its
 * PromoCallback either filters the results into the PackageAdapter or dismisses the dialog. The
 * context is held weakly, and one main-looper handler schedules both the sheet expansion and the
 * delayed follow-ups after dismissal.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.iamdevdroid.utils.AppUtils

import java.lang.ref.WeakReference

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class AppPromoDialog constructor(context: Context, auth: AppGithubAuth)
{
    /**
     * Held weakly so the dialog does not keep its context alive. show returns early if the context
     * is already cleared, but the later !! reads throw if it is cleared partway through.
     */
    var contextRef: WeakReference<Context> = WeakReference(context)

    /**
     * Shared by the sheet expansion and by PromoCallback's delayed posts, so all of that work runs
     * on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Read from auth once, when the object is constructed; show uses these values when it builds
     * the request.
     */
    private val baseUrl = auth.baseUrl

    private val token = auth.token

    private val clientId = auth.owner

    private val clientSecret = auth.repo

    private val deviceId = auth.path

    private var listener: PackageSelectListener? = null

    private var adapterCallback: DialogStyle? = null

    private var cancelable: Boolean = false

    var title: String = ""

    var message: String = ""

    var typeface: Typeface? = null

    /**
     * -1f is a sentinel for keeping the TextView's default size; any other value is applied to the
     * info text in show.
     */
    var textSize: Float = -1f

    fun setCancelable(hasCancelable: Boolean): AppPromoDialog 
    {
        cancelable = hasCancelable
        
        return this
    }
    
    fun setListener(listener: PackageSelectListener?): AppPromoDialog 
    {
        this.listener = listener
        
        return this
    }
    
    /**
     * Alias for setAdapterCallback. The style reaches the PackageAdapter only when show creates
     * it, so it must be set beforehand.
     */
    fun setStyle(style: DialogStyle?) = setAdapterCallback(style)

    fun setAdapterCallback(dialogStyleCallback: DialogStyle?): AppPromoDialog 
    {
        this.adapterCallback = dialogStyleCallback
        
        return this
    }

    /**
     * Posting with zero delay makes expansion run as a later main-thread message rather than
     * inside the show callback itself.
     */
    private fun onSheetShow(di: DialogInterface) 
    {
        handler.postDelayed({ expandSheet(di) }, 0)
    }

    private fun expandSheet(di: DialogInterface)
    {
        val bottomSheetDialog = di as BottomSheetDialog

        // The !! below throws if the sheet container is not found in this dialog.
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(IdRes.bottomSheet)

        val behavior = BottomSheetBehavior.from(bottomSheet!!)

        // Opens the sheet fully instead of leaving it at BottomSheetBehavior's default collapsed
        // state.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun show(modeInApp: DisplayMode) 
    {
        // Filled once a dialog is created, so that PromoCallback can dismiss whichever kind was
        // shown.
        val holder = Holder<Dialog>()

        // Nothing is built or shown once the context has been collected.
        if (contextRef.get() == null)
        { return }
        
        val linearView = LinearLayout(contextRef.get())

        linearView.layoutParams = 
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT)

        linearView.orientation = LinearLayout.VERTICAL

        linearView.gravity = Gravity.CENTER

        val shapeBuilder = ShapeBuilder(contextRef.get())

        linearView.background = shapeBuilder
            .setColor(ContextCompat.
                getColor(contextRef.get()!!, R.color.dialogBackground))

            .setCornerRadius(contextRef.get()!!.resources.getDimensionPixelSize(R.dimen.cornerRadius))

            .build()

        val progressBar = ProgressBar(contextRef.get())

        val progressHeight: Int = DpConverter.dpToPx(contextRef.get(), 50).toInt()

        val progressParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                progressHeight)

        // These margins are raw pixel values, not converted from dp like the sizes around them.
        progressParams.setMargins(50, 50, 50, 50)

        progressBar.layoutParams = progressParams

        val textView = TextView(contextRef.get())

        textView.layoutParams = 
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT)

        val shapeBuilderText = ShapeBuilder(contextRef.get())

        textView.background = shapeBuilderText
            .setColor(ContextCompat.
                getColor(contextRef.get()!!, R.color.infoBackground))

            .setCornerRadius(contextRef.get()!!.resources.getDimensionPixelSize(R.dimen.cornerRadius))

            .build()

        textView.setTextColor(ResourceResolver
            .resolveInt(contextRef.get()!!, R.color.infoText))

        textView.text = ResourceResolver
            .resolveString(contextRef.get()!!, R.string.infoMessage)

        textView.gravity = Gravity.CENTER_HORIZONTAL

        // The info text starts hidden and only becomes visible after a successful response is
        // handled in PromoCallback.
        textView.visibility = View.GONE

        val paddingEntire: Int = DpConverter.dpToPx(contextRef.get(), 15).toInt()

        textView.setPadding(paddingEntire, paddingEntire, paddingEntire, paddingEntire)
        
        // The custom size and typeface apply only to the info text, not to the title.
        if (this.textSize != -1f)
        {
            textView.textSize = textSize
        }

        if (this.typeface != null)
        {
            textView.typeface = typeface
        }        

        val imageView = ImageView(contextRef.get())
        
        val iconSize: Int = DpConverter.dpToPx(contextRef.get(), 80).toInt()

        val iconParams = LinearLayout.LayoutParams(
                iconSize, 
                LinearLayout.LayoutParams.WRAP_CONTENT)

        iconParams.marginStart = AppContext.dpToPx(10).toInt()

        iconParams.marginEnd = AppContext.dpToPx(10).toInt()

        imageView.layoutParams = iconParams

        imageView.setImageResource(DrawableRes.appsIcon)

        // imageTintList exists from API 21 onwards, so older devices keep the icon's own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            imageView.imageTintList =
                ColorStateList.
                    valueOf(ContextCompat
                        .getColor(contextRef.get()!!, R.color.accent))
        }

        val textTitle = TextView(contextRef.get())
        
        val titleParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT)

        titleParams.gravity = Gravity.CENTER

        textTitle.layoutParams = titleParams

        textTitle.text = ResourceResolver.resolveString(contextRef.get()!!, R.string.title)

        textTitle.textSize = 16f

        textTitle.setTextColor(ContextCompat.
            getColor(contextRef.get()!!, R.color.accent))

        val linearTitle = LinearLayout(contextRef.get())

        val linearParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        
        linearParams.bottomMargin = 50

        linearParams.topMargin = 50

        linearParams.marginStart = 10

        linearParams.marginEnd = 10

        linearTitle.layoutParams = linearParams

        linearTitle.gravity = Gravity.CENTER_VERTICAL

        // Icon and title sit side by side, because a LinearLayout is horizontal by default.
        linearTitle.addView(imageView)

        linearTitle.addView(textTitle)

        val recyclerView = RecyclerView(contextRef.get()!!)

        recyclerView.layoutParams = 
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.MATCH_PARENT)

        // The order of addView fixes the vertical stacking: info text, spinner, title row, then
        // the list.
        linearView.addView(textView)

        linearView.addView(progressBar)

        linearView.addView(linearTitle)

        linearView.addView(recyclerView)

        // Called after every child has been added, so the whole finished tree is passed in.
        AppUtils.deepChangeTextColor(contextRef.get()!!, linearView, R.color.promoText)

        val adapter = PackageAdapter(contextRef.get(), adapterCallback)

        recyclerView.layoutManager = LinearLayoutManager(contextRef.get())

        recyclerView.adapter = adapter

        // The field is read when a selection happens, so setListener still takes effect after
        // show, and a null listener simply ignores selections.
        adapter.setOnPackageSelectListener(object : PackageSelectListener 
        {
            override fun onPackageSelected(pkg: String, latestVer: Int)
            {
                listener?.onPackageSelected(pkg, latestVer)
            }
        })

        // Only NORMAL and SHEET_BOTTOM show anything. For any other mode the holder stays empty,
        // yet the network step below still runs.
        if (contextRef.get() != null) when (modeInApp) 
        {
            DisplayMode.NORMAL -> 
            {
                var dialog = Dialog(contextRef.get()!!, R.style.dialogTheme)

                dialog.setContentView(linearView)

                val window = dialog.window!!

                // The !! assumes the dialog already has a window at this point.
                window.attributes.windowAnimations = R.style.dialogAnimation

                dialog.show()

                holder.dialog = dialog
            }

            DisplayMode.SHEET_BOTTOM -> 
            {
                val bottomSheetDialog = BottomSheetDialog(contextRef.get()!!, R.style.bottomSheetTheme)

                bottomSheetDialog.setContentView(linearView)

                // The show listener defers expansion until the sheet's views exist.
                bottomSheetDialog.setOnShowListener { di -> onSheetShow(di) }

                bottomSheetDialog.show()

                holder.dialog = bottomSheetDialog
            }
            
            else -> 
            {
            }
        }
        
        // The dialog is already visible here, so the spinner shows while the request is in flight.
        // The title row and the list stay hidden until a response arrives.
        if (NetworkChecker.create(contextRef.get()).checkConnectivity())
        {
            linearTitle.visibility = View.GONE
            
            recyclerView.visibility = View.GONE
            
            val httpClientFactory = HttpClientFactory.create(contextRef.get())
            
            val routes = "${baseUrl}"
            
            val headers = "${token}"
            
            // Retrofit requires the base URL to end with "/" and throws if it does not.
            val retrofit = Retrofit.Builder()
                
                .baseUrl(routes)
                
                .client(httpClientFactory.createClient(headers))
                
                .addConverterFactory(GsonConverterFactory.create())
                
                .build()
            
            val adService = retrofit.create(AdsApi::class.java)
         
            val adsRequest =
                adService
                    .fetchApps(clientId.toString(),
                            clientSecret.toString(),
                             deviceId.toString())

            // The callback captures the views and the holder so it can update or dismiss the
            // dialog later. On Android, Retrofit delivers the callback on the main thread.
            adsRequest.enqueue(PromoCallback(adapter, this, recyclerView, 
                imageView, textTitle, holder, progressBar, textView))
        }
        
        else 
        {
            // When offline, no request is made: the title row and list are shown, the spinner is
            // hidden and the info text stays hidden.
            linearTitle.visibility = View.VISIBLE 
             
            recyclerView.visibility = View.VISIBLE
         
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Receives the app list and updates the views that show created, keeping strong references to
     * them until the call completes.
     */
    private class PromoCallback(
        private val adapter: PackageAdapter,
        private val promoDialog: AppPromoDialog,
        private val recyclerView: RecyclerView,
        private val imageView: ImageView,
        private val titleView: TextView,
        private val holder: Holder<Dialog>,
        private val progressBar: ProgressBar,
        private val infoView: TextView) : Callback<List<AppModel>> 
    {
        /**
         * Any transport error hides the content and dismisses the dialog, then launches
         * AppLauncher 300 ms later.
         */
        override fun onFailure(call: Call<List<AppModel>>, t: Throwable)
        {
            Logger.instance.logDebug(
                "RETROFIT_RESPONSIVE_FAILURE",
                "onFailure(${t.message})"
            )

            progressBar.visibility = View.GONE
            
            recyclerView.visibility = View.GONE
            
            infoView.visibility = View.GONE

            holder.dialog?.dismiss()

            promoDialog
                .handler.apply {

                    // The 300 ms delay lets the dismissal finish first. The !! inside the posted
                    // work throws if the context was cleared in the meantime.
                    postDelayed({ showFailureToast(promoDialog) }, 300)
                }
        }
        
        override fun onResponse(call: Call<List<AppModel>>, response: Response<List<AppModel>>)
        {
            Logger.instance.logDebug(
                "RETROFIT_RESPONSIVE_SUCCESS",
                "onResponse($response)"
            )

            // A non-2xx response, or one without a body, ends as a failure does.
            if (!response.isSuccessful || response.body() == null)
            {
                // For example, a 404 reaches onFailure as "HTTP 404", so it ends the same way as a
                // network error.
                onFailure(call, Throwable("HTTP " + response.code()))
                return
            }

            val data: List<AppModel>? = response.body()

            if (data != null)
            {
                val appUrlList = ArrayList<AppModel>()

                // Keep available apps other than the running one
                for (item in data)
                {
                    // Example: of three items, one unavailable and one whose package equals the
                    // running app's package, only the third is kept.
                    if (item.available
                        && item
                            .packageName != promoDialog
                                .contextRef.get()!!.packageName)
                        appUrlList
                            .add(item)
                }

                if (appUrlList.isNotEmpty())
                {
                    adapter.setItems(appUrlList)
                        
                    recyclerView.visibility = View.VISIBLE
                }
                
                else 
                {
                    // With nothing left to list, the icon and title switch to their empty
                    // variants, the dialog is dismissed and AppLauncher is launched 300 ms later.
                    recyclerView.visibility = View.GONE 
                     
                    imageView
                        .setImageResource(DrawableRes.emptyIcon)
                      
                    titleView.text = ResourceResolver
                        .resolveString(promoDialog.contextRef.get()!!, R.string.emptyTitle)
                    
                    holder
                        .dialog?.dismiss()

                    promoDialog
                        .handler.apply {
                        
                            postDelayed({ showEmptyToast(promoDialog) }, 300)
                        }
                }
                
                // Runs for both the filled and the empty case, including after the dialog has been
                // dismissed.
                progressBar.visibility = View.GONE
                
                infoView.visibility = View.VISIBLE
            }
        }
        
        private fun showFailureToast(promoDialog: AppPromoDialog)
        {
            AppLauncher.launch(promoDialog.contextRef.get()!!)
        }

        private fun showEmptyToast(promoDialog: AppPromoDialog)
        {
            AppLauncher.launch(promoDialog.contextRef.get()!!)
        }
    }
    
    companion object Factory
    {
        // Returns a new AppPromoDialog on each call.
        fun create(context: Context, auth: AppGithubAuth) = AppPromoDialog(context, auth)
    }
}
