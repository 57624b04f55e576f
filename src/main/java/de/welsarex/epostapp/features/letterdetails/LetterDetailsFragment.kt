/*
 * Shows one letter and its attachments by driving a LetterDetailsStore, taken from a shared view
 * model, with actions and rendering every state it emits. onCreate subscribes to the state stream
 * and starts the load. Later emissions request the cover letter, auto-open the first attachment
 * and scroll the list. Attachment clicks enqueue background downloads, and each finished WorkInfo
 * becomes store actions plus an inline view, a popup of open actions or an external viewer.
 * Connectivity and move events are observed only between onStart and onStop, and the options menu
 * deletes, moves or replies to the same letter id.
 */
package de.welsarex.epostapp.features.letterdetails

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.WorkInfo
import de.welsarex.util.base.Strings
import de.welsarex.epostapp.EPostApplication
import de.welsarex.epostapp.R
import de.welsarex.epostapp.common.uri.intent.ContextViewIntentLauncher
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener
import de.welsarex.epostapp.tools.AsyncCacheCleaner
import de.welsarex.epostapp.features.base.network.ConnectionModel
import de.welsarex.epostapp.features.base.network.ConnectivityLiveData
import de.welsarex.epostapp.features.base.utils.showPopup
import de.welsarex.epostapp.features.base.utils.MenuIconTinter.tintMenuItem
import de.welsarex.epostapp.features.letterdetails.action.LetterDetailsAction
import de.welsarex.epostapp.features.letterdetails.action.LoadLetterActionCreator
import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewItemState
import de.welsarex.epostapp.features.letterdetails.attachment.LetterDetailsState
import de.welsarex.epostapp.features.letterdetails.metadataview.AttachmentMenuListener
import de.welsarex.epostapp.features.letterdetails.store.LetterDetailsStore
import de.welsarex.epostapp.features.letterdetails.store.LetterDetailsViewModel
import de.welsarex.epostapp.features.letterdetails.store.ShareStoreViewModelFactory
import de.welsarex.epostapp.features.moveletter.MoveLetterModel
import de.welsarex.epostapp.features.moveletter.MoveLetterLiveData
import de.welsarex.epostapp.filetypes.ContextUtilsKt
import de.welsarex.epostapp.filetypes.FileType
import de.welsarex.epostapp.mailbox.business.letter.MailOwnershipCheckerSingleton
import de.welsarex.epostapp.mailbox.business.letter.LetterReaderFactory
import de.welsarex.epostapp.mailbox.views.InjectedLetterNavigator
import de.welsarex.epostapp.mailbox.views.helper.ErrorDialog
import de.welsarex.epostapp.mailbox.views.trash.TrashChecker
import de.welsarex.epostapp.mailbox.views.move.BackgroundMoveLettersPresenter
import de.welsarex.epostapp.storage.data.LetterAttachmentData
import de.welsarex.epostapp.storage.data.RestListLoader
import de.welsarex.epostapp.storage.data.LetterRepository
import de.welsarex.epostapp.storage.data.CachedMailboxCursorMapper
import de.welsarex.epostapp.storage.data.Query
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider
import de.welsarex.epostapp.tools.EventBusManager
import de.welsarex.epostapp.tools.IdlingTracker
import de.welsarex.epostapp.tools.MainThreadToaster
import de.welsarex.epostapp.tools.ui.ActivityHost
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * letterId, store, stateAdapter and the LiveData fields are lazy and use activity!!, context!! or
 * arguments!!, so the first access must happen while the fragment is attached.
 */
class LetterDetailsFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(letterId: Long): LetterDetailsFragment {
            // Clears the LetterDetailsViewModel entry in ShareStoreViewModelFactory before
            // building the fragment; onDestroy makes the same call, so both creation and teardown
            // bracket the shared store.
            ShareStoreViewModelFactory.clearViewModel(LetterDetailsViewModel::class.java)
            val fragment = LetterDetailsFragment()
            val arguments = Bundle()
            // The key must match the one the letterId property reads; -1 is what that property
            // treats as missing.
            arguments.putLong("letterId", letterId)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Set by the appComponent.inject call in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException. loadLetter and handleWorkInfo both query it.
     */
    @Inject
    lateinit var attachmentRepository: RestListLoader
    @Inject
    lateinit var letterDataRepository: LetterRepository
    /**
     * One ErrorDialog serves both the delete confirmation and the no-viewer error; every show is
     * preceded by setHost with a fresh host.
     */
    private val fragmentDialogs: ErrorDialog by lazy {
        ErrorDialog()
    }
    /**
     * Looked up on every access, so it is null before onCreateView has returned and after the view
     * is gone; handleState checks for this before scrolling.
     */
    private val fragment_letter_content: RecyclerView?
        get() = view?.findViewById(R.id.fragment_letter_content)
    /**
     * uuIds that already have an observer on their download work. The set is replaced by a new
     * immutable set on each +=, and it only grows while the fragment lives.
     */
    private var enqueuedAttachmentIds = setOf<String>()
    /**
     * Holds the state subscription made in onCreate; onDestroy disposes it.
     */
    private var stateDisposable: Disposable? = null
    private val connectionLiveData: LiveData<ConnectionModel> by lazy {
        ConnectivityLiveData(context!!)
    }
    private val moveLetterLiveData: LiveData<MoveLetterModel> by lazy {
        // Built with this fragment's letterId; its goBack flag is what moveLetterObserver reacts
        // to.
        MoveLetterLiveData(EventBusManager.getInstance(activity), letterId)
    }

    // The id from the activity intent takes precedence over the fragment arguments
    val letterId: Long by lazy {
        // For example, intent extra 42 and argument 7 give 42. A missing extra (-1) falls back to
        // the argument, and if both are missing the result is -1, so onCreate skips its load.
        if (activity!!.intent.getLongExtra("letterId", -1L) != -1L) {
            activity!!.intent.getLongExtra("letterId", -1L)
        } else {
            (arguments!!.getLong("letterId", -1L))
        }
    }
    private val viewModel: LetterDetailsViewModel by lazy {
        // Scoped to this fragment but created through ShareStoreViewModelFactory, the same factory
        // whose entry newInstance and onDestroy clear.
        ViewModelProviders.of(this, ShareStoreViewModelFactory).get(LetterDetailsViewModel::class.java)
    }
    private val store: LetterDetailsStore by lazy {
        // Every dispatch, thunk and state read in this fragment goes through this one store.
        viewModel.presenter
    }
    private val stateAdapter: LetterDetailsAdapter by lazy {
        // The adapter starts from the store's current state and then receives each later state
        // through updateState in the onCreate subscription.
        val adapter = LetterDetailsAdapter(store.state)
        // AttachmentClicked is dispatched before the download is enqueued. onCreate also calls
        // this callback directly to auto-open the first attachment.
        adapter.onAttachmentSelected = { attachment ->
            store.dispatch(LetterDetailsAction.AttachmentClicked(attachment.uuId))
            enqueueAttachmentDownload(attachment)
        }
        // The value passed to this click callback is forwarded as a cover-letter height change.
        adapter.setOnPositionClick { attachmentHeight ->
            store.dispatch(LetterDetailsAction.CoverLetterHeightChanged(attachmentHeight))
        }
        // The horizontal attachment list's page position and pixel offset are written into store
        // state through this action.
        adapter.setOnPageChanged { position: Int, offset: Int ->
            store.dispatch(
                LetterDetailsAction.HorizontalAttachmentsScrollOffsetChanged(
                    position,
                    offset
                )
            )
        }
        adapter
    }
    private val attachmentDataService: AttachmentDownloader by lazy {
        // Created on the first attachment click. enqueueDownload returns a LiveData of WorkInfo
        // lists, which enqueueAttachmentDownload observes.
        AttachmentDownloader()
    }

    private val moveLetterObserver: Observer<MoveLetterModel> by lazy {
        // The null check covers a null model delivered by the LiveData. goBack closes the screen
        // through the activity's back handling.
        Observer<MoveLetterModel> { model ->
            if (model != null && model.goBack) {
                activity?.onBackPressed()
            }
        }
    }
    private val connectionObserver: Observer<ConnectionModel> by lazy {
        // Registered with observeForever, so this runs for every connectivity report between
        // onStart and onStop.
        Observer<ConnectionModel> { connectionModel ->
            if (connectionModel != null) {
                // Each connected report clears the error, marks the retry through RetryLoad and
                // reloads the letter, even if onCreate already loaded it.
                if (connectionModel.isConnected) {
                    store.dispatch(LetterDetailsAction.Dismiss())
                    store.dispatch(LetterDetailsAction.RetryLoad())
                    loadLetter()
                } else {
                    // When offline, the no-connection text becomes the store's error state instead
                    // of starting a load.
                    val statusMessage =
                        context!!
                            .getString(R.string.string_fragment_folder_content_errormessage_no_connection)
                    store.dispatch(LetterDetailsAction.ShowError(statusMessage))
                }
            }
        }
    }
    /**
     * Not lazy, and one instance is shared by every attachment's work LiveData. Only the first
     * WorkInfo of each list is handled, and data!! throws if a null list arrives.
     */
    private val attachmentWorkObserver: Observer<List<WorkInfo>> =
        Observer { data ->
            if (data!!.isNotEmpty()) {
                handleWorkInfo(data[0])
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before loadLetter below, which passes the injected
        // attachmentRepository into LoadLetterActionCreator.
        EPostApplication.getInstance().appComponent.inject(this)
        // Subscribed on io and observed on the main thread, so adapter updates and the dispatches
        // made from this handler run on the UI thread. If observeState returns null,
        // stateDisposable stays null and no state is rendered.
        stateDisposable = store.observeState()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe { state ->
                if (state.horizontalAttachmentListState.attachments.isNotEmpty() && state.errorState == null && (state.coverLetterState == null || !state.coverLetterState.isLoaded)) {
                    store.dispatch(LetterDetailsAction.LoadCoverLetter())
                }
                // The following check runs only after the cover letter is loaded and there is at
                // least one attachment, so attachments[0] exists.
                if (state.coverLetterState != null && state.coverLetterState.isLoaded && state.horizontalAttachmentListState.attachments.isNotEmpty()) {
                    val coverLetterAttachments = state.horizontalAttachmentListState.attachments.filter {
                        it.isCoverLetter
                    }
                    // Opens the first attachment automatically when there is no cover letter
                    if (coverLetterAttachments.isEmpty() && state.errorState == null && !state.horizontalAttachmentListState.attachments[0].isDownloaded && !state.horizontalAttachmentListState.attachments[0].isCoverLetter) {
                        // The !isDownloaded guard stops later emissions from re-triggering this
                        // once the first attachment has been downloaded; the callback both
                        // dispatches the click and enqueues the download.
                        stateAdapter.onAttachmentSelected.invoke(state.horizontalAttachmentListState.attachments[0])
                    }
                }
                // The adapter is updated before handleState so that indexOfViewType finds the rows
                // of this state.
                stateAdapter.updateState(state)
                handleState(state)
            }
        // A letterId of -1 means neither the intent nor the arguments carried an id.
        if (letterId > -1) {
            loadLetter()
        }
    }

    private fun loadLetter() {
        val store = store
        // A new action creator is built on each call. Its thunk's results reach the fragment only
        // through the state stream subscribed in onCreate.
        val actionCreator = LoadLetterActionCreator(
            LetterReaderFactory.create(context),
            CachedMailboxCursorMapper.getInstance_(context),
            attachmentRepository
        )
        store.dispatchThunk(actionCreator.load(letterId))
    }

    private fun handleState(it: LetterDetailsState) {
        // Acts only when the state asks for a scroll to the cover letter and the RecyclerView
        // currently exists.
        if (it.coverLetterState != null && it.coverLetterState.scrollToCoverLetter && fragment_letter_content != null) {
            // Visibility is tested against the ATTACHMENT_CONTENT row, but the scroll targets the
            // ATTACHMENT_HORIZONTAL row. For example, with rows 3 to 6 visible and content at
            // index 1, 3 > 1, so the horizontal row is scrolled to the top.
            val coverListIndex =
                stateAdapter.indexOfViewType(LetterDetailsAdapter.ViewType.ATTACHMENT_CONTENT)
            val coverViewIndex =
                stateAdapter.indexOfViewType(LetterDetailsAdapter.ViewType.ATTACHMENT_HORIZONTAL)
            if (coverListIndex != null && coverViewIndex != null) {
                val attachmentContentRecyclerView = fragment_letter_content!!
                val layoutManager =
                    attachmentContentRecyclerView.layoutManager as LinearLayoutManager
                // Scroll only when the cover letter is outside the visible range
                if (layoutManager.findFirstVisibleItemPosition() > coverListIndex || layoutManager.findLastVisibleItemPosition() < coverListIndex) {
                    // An offset of dp2pixel(0) aligns the target row with the top edge.
                    layoutManager.scrollToPositionWithOffset(
                        coverViewIndex,
                        ContextUtilsKt.dp2pixel(context!!, 0)
                    )
                }
            }
            // Called whenever scrollToCoverLetter is set, even when an index is missing or no
            // scroll was needed.
            notifyAttachmentsReady(it)
        }
    }

    private fun notifyAttachmentsReady(it: LetterDetailsState) {
        // handleState, its only caller here, has already checked this condition.
        if (it.coverLetterState != null && it.coverLetterState.scrollToCoverLetter) {
            store.dispatch(LetterDetailsAction.InitialLoad())
        }
    }

    @SuppressLint("RestrictedApi")
    private fun handleWorkInfo(workInfo: WorkInfo) {
        val workState = workInfo.state
        if (workState.isFinished) {
            // Strings are run through nullToEmpty; the other outputs default to page count 1,
            // width and height 0, and false flags.
            val uId = Strings.nullToEmpty(workInfo.outputData.getString("uId"))
            val fileUri = Strings.nullToEmpty(workInfo.outputData.getString("fileUri"))
            val contentType = Strings.nullToEmpty(workInfo.outputData.getString("contentType"))
            val errorMessage = Strings.nullToEmpty(workInfo.outputData.getString("errorMessage"))
            val isCoverEncryptionVerified = workInfo.outputData.getBoolean("isEncryptionSuccessfulDone", false)
            val attachmentPageCount = workInfo.outputData.getInt("pdfPageCount", 1)
            val imageWidth = workInfo.outputData.getInt("width", 0)
            val imageHeight = workInfo.outputData.getInt("height", 0)
            val openExternal = workInfo.outputData.getBoolean("openExternal", false)
            // Reloads the letter's attachment data from the repository inside the LiveData
            // callback, so the query runs on the main thread.
            store.dispatch(
                LetterDetailsAction.UpdateAttachmentData(
                    attachmentRepository.query(
                        Query.IdQuery(letterId)
                    )
                )
            )
            if (workState == WorkInfo.State.SUCCEEDED) {
                // a download that succeeds again ends the error it left
                store.dispatch(LetterDetailsAction.Dismiss())
            }
            // Dispatched for every finished work, including failed and cancelled ones.
            store.dispatch(LetterDetailsAction.AttachmentReady(uId!!))
            // The resolved FileType's inlineViewable flag picks between the inline branch and the
            // external-open logic below.
            val documentType = FileType.resolve(contentType!!)
            // This branch ends in return, so the external open and the FAILED error below run only
            // for types that are not inline-viewable or when there is no file uri.
            if (documentType.inlineViewable && fileUri.isNotEmpty()) {
                if (openExternal) {
                    // If the activity has an action_icon view, a popup of attachment actions is
                    // shown; otherwise the file goes straight to an external viewer.
                    val actionIconView = activity?.findViewById<View>(R.id.action_icon)
                    if (actionIconView == null) {
                        // openWith returning false means no viewer could be started, which shows
                        // the no-intent error.
                        if (!ContextViewIntentLauncher.create(context).openWith(
                                contentType,
                                Uri.parse(fileUri)
                            )
                        ) {
                            showErrorDialog()
                        }
                    } else {
                        // The popup is anchored on the horizontal attachment list when it exists,
                        // otherwise on the action icon.
                        val anchorView =
                            activity?.findViewById<View?>(R.id.horizontalAttachmentRecyclerView)
                                ?: actionIconView
                        val activity = activity
                        activity?.showPopup(
                            anchorView,
                            R.menu.menu_attachment_actions,
                            AttachmentMenuListener(
                                activity!!,
                                Uri.parse(fileUri),
                                contentType,
                                activity.getString(R.string.open_intent_dialog_title)
                            )
                        )
                    }
                }
                // Reads the store state after the dispatches above.
                val state = store.state
                val coverLetterAttachment =
                    state.horizontalAttachmentListState.attachments.firstOrNull {
                        it.isCoverLetter
                    }
                // Only the cover letter is shown inline; other attachments are only marked ready.
                // With no cover letter the left side is null and never equals uId, so nothing is
                // shown.
                if (coverLetterAttachment?.uuId == uId) {
                    store.dispatch(
                        LetterDetailsAction.ShowAttachmentInline(
                            Uri.parse(fileUri),
                            contentType,
                            attachmentPageCount,
                            imageWidth,
                            imageHeight
                        )
                    )
                }
                return
            }
            // The else-if runs when the uri is empty, encryption is verified, or openWith
            // succeeded. For example, a failed work with an empty uri skips the viewer and shows
            // errorMessage.
            if (fileUri.isNotEmpty() && !isCoverEncryptionVerified && !ContextViewIntentLauncher.create(context).openWith(
                    contentType,
                    Uri.parse(fileUri)
                )
            ) {
                showErrorDialog()
            } else if (workInfo.state == WorkInfo.State.FAILED) {
                store.dispatch(LetterDetailsAction.ShowError(errorMessage!!))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Needed so the host calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_letter_details, container, false)
    }

    override fun onStart() {
        super.onStart()

        // observeForever does not follow the lifecycle, so onStop removes these same lazy observer
        // instances. The pairing depends on getting the identical instance each time.
        connectionLiveData.observeForever(connectionObserver)
        moveLetterLiveData.observeForever(moveLetterObserver)
    }

    override fun onStop() {
        super.onStop()

        connectionLiveData.removeObserver(connectionObserver)
        moveLetterLiveData.removeObserver(moveLetterObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops state delivery before the shared view model entry is cleared. AsyncCacheCleaner
        // needs context!!, so this relies on the fragment still being attached during onDestroy.
        stateDisposable?.dispose()
        ShareStoreViewModelFactory.clearViewModel(LetterDetailsViewModel::class.java)
        AsyncCacheCleaner.create(context!!).clear()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // All three action icons are tinted first; the visibility of move and reply is set after
        // super.
        inflater!!.inflate(R.menu.menu_delete_move_reply, menu)
        tintMenuItem(
            menu!!,
            context!!,
            R.id.menu_mailboxservice_foldercontentfragment_action_delete
        )
        tintMenuItem(
            menu,
            context!!,
            R.id.menu_mailboxservice_foldercontentfragment_action_move
        )
        tintMenuItem(
            menu,
            context!!,
            R.id.menu_mailboxservice_foldercontentfragment_action_reply
        )
        super.onCreateOptionsMenu(menu, inflater)
        val moveItem = menu.findItem(R.id.menu_mailboxservice_foldercontentfragment_action_move)
        // Move is offered only when the ownership checker reports the letter as editable.
        moveItem.isVisible = MailOwnershipCheckerSingleton.getInstance(context).isEditable(letterId)
        val replyItem = menu.findItem(R.id.menu_mailboxservice_foldercontentfragment_action_reply)
        // Loads the letter from the cache on every menu creation; drafts and sent letters get no
        // reply item.
        replyItem.isVisible = !CachedMailboxCursorMapper.getInstance_(context).loadLetterById(letterId).isDraftOrSent
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // Home finishes the whole activity rather than popping this fragment.
            item!!.itemId == android.R.id.home -> {
                activity?.finish()
                return true
            }
            item.itemId == R.id.menu_mailboxservice_foldercontentfragment_action_delete -> {
                showDeleteDialog()
                return true
            }
            item.itemId == R.id.menu_mailboxservice_foldercontentfragment_action_move -> {
                // The move result comes back through moveLetterLiveData, whose goBack closes the
                // screen.
                BackgroundMoveLettersPresenter.create(context).moveLetter(
                    createDialogHost(),
                    letterId
                )
                return true
            }
            item.itemId == R.id.menu_mailboxservice_foldercontentfragment_action_reply -> {
                val letter = CachedMailboxCursorMapper.getInstance_(context).loadLetterById(
                    letterId
                )
                // Anonymous letters are answered with the FAX sender type, all others with EPB.
                val fax = letter.isAnonymous
                InjectedLetterNavigator.create(context)
                    .openNewLetter(if (fax) LetterTypeCacheProvider.SenderType.FAX else LetterTypeCacheProvider.SenderType.EPB)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun showDeleteDialog() {
        // A letter already in the trash gets the permanent-delete text, button and toast.
        val isPermanent = TrashChecker.getInstance(context).isInTrash(letterId)
        val deleteStringId: Int
        val deleteButtonStringId: Int
        if (isPermanent) {
            deleteStringId =
                R.string.string_fragment_folder_content_alertdialog_delete_server_letter_permanently_text
            deleteButtonStringId =
                R.string.string_fragment_folder_content_alertdialog_delete_delete_permanently
        } else {
            deleteStringId =
                R.string.string_fragment_folder_content_alertdialog_delete_server_letter_text
            deleteButtonStringId =
                R.string.string_fragment_folder_content_alertdialog_delete_delete
        }
        val deleteCommand = object : ThreeButtonListener {
            override fun onPositive() {
                // Paired with the decrement at the end of onPositive for the IdlingTracker count.
                IdlingTracker.getInstance().increment()

                // The exists query runs on the IO dispatcher, and its result is awaited on the
                // main dispatcher below.
                val deferred = CoroutineScope(Dispatchers.IO).async {
                    letterDataRepository.exists(Query.IdQuery(letterId))
                }

                GlobalScope.launch(Dispatchers.Main) {
                    val result = deferred.await()

                    // The toast appears only if the repository still reports the letter when
                    // queried; the screen is closed either way.
                    if (result) {
                        val toastStringId: Int
                        if (isPermanent) {
                            toastStringId =
                                R.string.string_fragment_folder_content_toast_letter_permanently_deleted
                        } else {
                            toastStringId =
                                R.string.string_fragment_folder_content_toast_letter_deleted
                        }
                        MainThreadToaster.create(
                            context
                        ).showResource(
                            toastStringId
                        )
                    }
                    activity?.onBackPressed()
                }
                IdlingTracker.getInstance().decrement()
            }

            // Cancel and negative choices leave the letter and the screen unchanged.
            override fun onCancel() {
            }

            override fun onNegative() {
            }
        }
        // The host is reset before each show because the same ErrorDialog is reused.
        fragmentDialogs.setHost(createDialogHost())
        fragmentDialogs.showDeleteError(deleteStringId, deleteButtonStringId, deleteCommand)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Prefetches five rows when the list first lays out.
        layoutManager.initialPrefetchItemCount = 5
        val attachmentContentRecyclerView = fragment_letter_content!!
        attachmentContentRecyclerView.layoutManager = layoutManager
        val scrollHelper =
            AttachmentAwareLayoutManager(stateAdapter, 48, false, null)
        // The helper is attached as a snap helper; hideAction below reuses it through
        // findSnapView.
        scrollHelper.attachToRecyclerView(attachmentContentRecyclerView)
        attachmentContentRecyclerView.setHasFixedSize(false)
        attachmentContentRecyclerView.adapter = stateAdapter
        val dividerColor =
            ContextCompat.getColor(
                attachmentContentRecyclerView.context,
                R.color.layout_background_grey
            )
        val dividerHighlightColot =
            ContextCompat.getColor(
                attachmentContentRecyclerView.context,
                R.color.post_yellow
            )
        // When the decoration hides, the list smooth-scrolls to the view the helper would snap to;
        // if there is none, nothing moves.
        FastScrollItemDecoration(
            attachmentContentRecyclerView,
            dividerColor,
            dividerHighlightColot
        ).hideAction = {
            val highlightedView =
                scrollHelper.findSnapView(attachmentContentRecyclerView.layoutManager!!)
            if (highlightedView != null) {
                val position =
                    (attachmentContentRecyclerView.layoutManager as LinearLayoutManager).getPosition(
                        highlightedView
                    )
                attachmentContentRecyclerView.smoothScrollToPosition(position)
            }
        }
    }

    /**
     * A new host is built on each call. getActivity uses activity!!, so it throws once the
     * fragment is detached, and isAttached reports isAdded.
     */
    fun createDialogHost(): ActivityHost {
        return object : ActivityHost {
            override fun onBackPressed() {
                TODO("not implemented")
            }

            override fun getActivity(): Activity {
                return this@LetterDetailsFragment.activity!!
            }

            override fun isAttached(): Boolean {
                return isAdded
            }
        }
    }

    private fun showErrorDialog() {
        val dialogHost = createDialogHost()
        fragmentDialogs.setHost(dialogHost)
        fragmentDialogs.showNoIntentError()
    }

    /**
     * Arguments follow the LetterAttachmentData constructor order; reordering fields there silently
     * mismaps values here.
     */
    fun LetterAttachmentListViewItemState.toData(): LetterAttachmentData {
        // As a member extension it takes letterId from the fragment rather than from the item, and
        // withOpenExternal adds the item's openExternal flag.
        return LetterAttachmentData(
            letterId,
            id,
            uuId,
            fileName,
            fileSize,
            contentType,
            isEncrypted,
            fileUri,
            isDownloaded,
            isLoading,
            isLocalEncryptionDone
        ).withOpenExternal(openExternal)
    }

    private fun enqueueAttachmentDownload(attachment: LetterAttachmentListViewItemState) {
        // Enqueued on every click. For example, a second click on the same uuId enqueues the
        // download again but adds no second observer.
        val workStatusLiveData = attachmentDataService.enqueueDownload(attachment.toData())
        // Observe each attachment's work only once
        if (!enqueuedAttachmentIds.contains(attachment.uuId)) {
            enqueuedAttachmentIds += attachment.uuId
            // Observed with this fragment as lifecycle owner, so it is detached on destroy. All
            // attachments report to the shared attachmentWorkObserver.
            workStatusLiveData.observe(this, attachmentWorkObserver)
        }
    }
}
