/*
 * Background job that resolves one letter attachment to a local file URI plus display measurements
 * and returns them as WorkManager output data. doWork first looks the attachment up by letter id
 * and uid in the injected repository, and a stored copy is answered at once. Otherwise the loader
 * fetches the file and, when the input marks it encrypted, the decryption service runs after a
 * successful load. Each success path passes the URI and content type to getAttachmentInfo, which
 * measures PDFs through the shared PdfCache and images through BitmapFactory, so page count, width
 * and height travel with the URI. Load or decryption failures become error states, and only a
 * LetterErrorState adds an errorMessage to the failure data.
 */
package de.welsarex.epostapp.features.base.jobs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.features.letterdetails.ErrorState;
import de.welsarex.epostapp.features.letterdetails.ErrorStateFactory;
import de.welsarex.epostapp.features.letterdetails.LetterErrorState;
import de.welsarex.epostapp.filetypes.ContextUtilsKt;
import de.welsarex.epostapp.filetypes.FileType;
import de.welsarex.epostapp.mailbox.business.letter.AttachmentLoader;
import de.welsarex.epostapp.mailbox.business.letter.AttachmentLoaderImpl;
import de.welsarex.epostapp.mailbox.business.letter.MailDecryptionService;
import de.welsarex.epostapp.mailbox.business.letter.MailDecryptionServiceProvider;
import de.welsarex.epostapp.pdf.PdfCache;
import de.welsarex.epostapp.pdf.PdfPageRenderer;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.storage.data.LetterAttachmentData;
import de.welsarex.epostapp.storage.data.Query;
import de.welsarex.epostapp.storage.data.RestListLoader;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;
import de.welsarex.util.base.Strings;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Worker for downloading and decrypting an attachment of a letter in the background.
 *
 */
public final class AttachmentDownloadWorker extends Worker {
    
    /**
     * Immutable measurement of an attachment: pixel width and height plus a page count. The count
     * is 1 for images and unmeasured files, the document's page count for readable PDFs, and 0
     * when a PDF cannot be opened.
     */
    public static final class AttachmentInfo {
        private final int width;
        
        private final int height;
        
        private final int pageCount;
        
        public final int getWidth() {
            return this.width;
        }
        
        public final int getHeight() {
            return this.height;
        }
        
        public final int getPageCount() {
            return this.pageCount;
        }
        
        @Override
        public boolean equals(Object other) {
            // The identity check answers true at once; otherwise the result is true only for
            // another AttachmentInfo whose width, height and page count all match.
            if (this != other) {
                if (other instanceof AttachmentDownloadWorker.AttachmentInfo) {
                    AttachmentInfo info = (AttachmentInfo) other;
                    if (this.width == info.width ? true : false) {
                        if (this.height == info.height ? true : false) {
                            if (this.pageCount == info.pageCount ? true : false) {
                                return true;
                            }
                        }
                    }
                }
                
                return false;
            }
            
            return true;
        }
        
        @Override
        public int hashCode() {
            // Combines all three fields so that equal objects hash alike; for example width 2,
            // height 3 and pageCount 1 give (2*31+3)*31+1 = 2016.
            return (this.width * 31 + this.height) * 31 + this.pageCount;
        }
        
        @Override
        public String toString() {
            return "AttachmentInfo(width=" + this.width + ", " + "height=" + this.height + ", pageCount=" + this.pageCount + ")";
        }
        
        public AttachmentInfo(int width, int height, int pageCount) {
            super();
            this.width = width;
            this.height = height;
            this.pageCount = pageCount;
        }
    }
    
    /**
     * Passes context and parameters to Worker and keeps its own references; attachmentRepository
     * is not set here but by the injection at the start of doWork.
     */
    public AttachmentDownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.workerContext = context;
        this.workerParams = params;
    }
    
    @Override
    public Result doWork() {
        // Injection must come first because it fills attachmentRepository, which the query below
        // reads; the field holds null until it is injected or assigned through
        // AttachmentRepositoryInjector.
        EPostApplication.getInstance().getAppComponent().inject(this);
        AttachmentLoaderImpl attachmentLoader = AttachmentLoaderImpl.create(this.getApplicationContext());
        // A null factory result aborts the job with a NullPointerException rather than continuing
        // without a loader or decryption provider.
        if (attachmentLoader == null) {
            Intrinsics.throwNpe();
        }
        
        MailDecryptionServiceProvider mailDecryption = MailDecryptionServiceProvider.create(this.getApplicationContext());
        if (mailDecryption == null) {
            Intrinsics.throwNpe();
        }
        
        // Missing input keys fall back to defaults: letter id 0, empty strings for uId and
        // contentType, and false for the encryption and openExternal flags.
        long letterId = getInputData().getLong("letterId", 0L);
        String attachmentUid = Strings.nullToEmpty(getInputData().getString("uId"));
        boolean doDecryption = getInputData().getBoolean("isEncrypted", false);
        String contentType = Strings.nullToEmpty(getInputData().getString("contentType"));
        boolean openExternal = getInputData().getBoolean("openExternal", false);
        // Fetches every attachment row of the letter, then keeps the rows whose uid equals the
        // requested one; areEqual compares with equals and tolerates a null uid on a row.
        List<LetterAttachmentData> result = this.attachmentRepository.query((Query.QueryParams) (new Query.IdQuery(letterId)));
        Iterable<LetterAttachmentData> container = result;
        Collection<LetterAttachmentData> destination = new ArrayList<>();
        Iterator<LetterAttachmentData> iterator = container.iterator();
        
        LetterAttachmentData it;
        while (iterator.hasNext()) {
            it = iterator.next();
            if (Intrinsics.areEqual((Object) it.getUid(), (Object) attachmentUid)) {
                destination.add(it);
            }
        }
        
        List<LetterAttachmentData> existingAttachments = (List<LetterAttachmentData>) destination;
        LetterAttachmentData firstAttachment;
        // With several matches only the first in query order is used; with none, firstAttachment
        // stays null and the job goes on to load.
        if (!existingAttachments.isEmpty()) {
            firstAttachment = CollectionsKt.first(existingAttachments);
        } else {
            firstAttachment = null;
        }
        
        // A stored match is answered from storage without loading. No match, or a match that still
        // needs its download, goes on to load.
        boolean stored = firstAttachment != null ? !firstAttachment.needsDownload() : false;
        if (stored) {
            if (firstAttachment == null) {
                Intrinsics.throwNpe();
            }
            
            // A stored file skips loading and decryption and reports the URI saved with the
            // repository row.
            Result successResult = Result.success(this.buildOutputData(attachmentUid, contentType, firstAttachment.getFileUri(), openExternal));
            return successResult;
        } else {
            // The load result carries an enabled flag, an error response for the failure branch
            // and the file URI that the encrypted path reports.
            AttachmentLoader.AttachmentLoadResult downloadResult = attachmentLoader.loadAttachment(letterId, attachmentUid);
            if (!downloadResult.enabled) {
                ErrorStateFactory errorStateFactory = ErrorStateFactory.INSTANCE;
                Context position = this.getApplicationContext();
                ResponseData restServiceFailedResult = downloadResult.error;
                // The factory turns the failed response into an ErrorState; a LetterErrorState
                // yields a failure with an errorMessage entry, any other state an empty failure.
                ErrorState errorState = errorStateFactory.createErrorState(position, restServiceFailedResult);
                if (isGenericFailure(errorState)) {
                    Data errorData = (new Data.Builder()).putString("errorMessage", errorState.getErrorMessage().getMessage()).build();
                    Result failureResult = Result.failure(errorData);
                    return failureResult;
                } else {
                    Result failureResult = Result.failure();
                    return failureResult;
                }
            } else if (!doDecryption) {
                // The unencrypted path takes its URI from a second repository query run after the
                // load rather than from downloadResult; findFileUri throws when no row with this
                // uid is found.
                String fileUri = this.findFileUri(this.attachmentRepository, attachmentUid, letterId);
                Result successResult = Result.success(this.buildOutputData(attachmentUid, contentType, fileUri, openExternal));
                return successResult;
            } else {
                // Decryption runs only after a successful load and is given the same letter id and
                // uid.
                MailDecryptionService.DecryptionResult decryptResult = mailDecryption.decryptMail(letterId, attachmentUid);
                Boolean success = decryptResult.enabled;
                if (success) {
                    // The reported URI comes from the load result, not from the repository; a null
                    // URI aborts with a NullPointerException before anything is measured.
                    String fileUri = downloadResult.fileUri;
                    if (fileUri == null) {
                        Intrinsics.throwNpe();
                    }
                    
                    AttachmentInfo attachmentInfo = this.getAttachmentInfo(contentType, fileUri);
                    int pdfPageCount = attachmentInfo.getPageCount();
                    int width = attachmentInfo.getWidth();
                    int height = attachmentInfo.getHeight();
                    // Encrypted output sets isEncryptionSuccessfulDone to true alongside uid, URI,
                    // content type and the three measurements.
                    Result workerResult = Result.success((new Data.Builder()).putString("uId", attachmentUid).putString("fileUri", downloadResult.fileUri).putString("contentType", contentType).putBoolean("isEncryptionSuccessfulDone", true).putInt("pdfPageCount", pdfPageCount).putInt("width", width).putInt("height", height).build());
                    return workerResult;
                } else {
                    ErrorStateFactory errorStateFactory = ErrorStateFactory.INSTANCE;
                    Context position1 = this.getApplicationContext();
                    ResponseData restServiceFailedResult = decryptResult.error;
                    // Decryption failures are mapped exactly like load failures, but from the
                    // decryption result's error response.
                    ErrorState errorState = errorStateFactory.createErrorState(position1, restServiceFailedResult);
                    if (isGenericFailure(errorState)) {
                        Data errorData = (new Data.Builder()).putString("errorMessage", errorState.getErrorMessage().getMessage()).build();
                        Result failureResult = Result.failure(errorData);
                        return failureResult;
                    } else {
                        Result failureResult = Result.failure();
                        return failureResult;
                    }
                }
            }
        }
    }
    
    /**
     * Output used by the stored and unencrypted paths; these two paths include
     * openExternal.
     */
    private Data buildOutputData(String attachmentUid, String contentType, String fileUri, boolean openExternal) {
        // Measurement happens before the Data is built, so an exception thrown by getImageInfo
        // leaves doWork and no output is produced.
        AttachmentInfo attachmentInfo = this.getAttachmentInfo(contentType, fileUri);
        int pageCount = attachmentInfo.getPageCount();
        int width = attachmentInfo.getWidth();
        int height = attachmentInfo.getHeight();
        Data outputData = (new Data.Builder()).putString("uId", attachmentUid).putString("fileUri", fileUri).putString("contentType", contentType).putInt("pdfPageCount", pageCount).putInt("width", width).putInt("height", height).putBoolean("openExternal", openExternal).build();
        return outputData;
    }
    
    public final AttachmentDownloadWorker.AttachmentInfo getAttachmentInfo(String contentType, String fileUri) {
        // Picks the measuring route: a null URI, or any content type that is neither PDF nor
        // image, gives width 0, height 0 and one page; PDFs go to getPdfInfo and images to
        // getImageInfo. FileType resolves the content type again in each predicate.
        return (AttachmentInfo) (fileUri == null ? new AttachmentInfo(0, 0, 1) : (this.isPdf(contentType) ? this.getPdfInfo(fileUri) : (this.isImage(contentType) ? this.getImageInfo(fileUri) : new AttachmentInfo(0, 0, 1))));
    }
    
    private boolean isPdf(String contentType) {
        return FileType.Companion.resolve(contentType) instanceof FileType.FileTypeCategory.Pdf;
    }
    
    private boolean isImage(String contentType) {
        FileType.FileTypeCategory category = FileType.Companion.resolve(contentType);
        // Image means the Jpeg, OtherImage or Gif category; any other category, PDF included, is
        // not handled as an image.
        return category instanceof FileType.FileTypeCategory.Jpeg ? true : (category instanceof FileType.FileTypeCategory.OtherImage ? true : category instanceof FileType.FileTypeCategory.Gif);
    }
    
    private AttachmentInfo getPdfInfo(String fileUri) {
        try {
            // PdfCache is one shared instance, so open, the reads and release have to follow this
            // order within a call; release runs in the finally block only once open has returned.
            PdfCache pdfCache = PdfCache.INSTANCE;
            Uri uri = Uri.parse(fileUri);
            Context context = this.getApplicationContext();
            pdfCache.open(uri, context);
            try {
                int pageCount = pdfCache.getPageCount();
                // The reported width and height are those of the first page only, whatever the
                // other pages measure.
                PdfPageRenderer.PageInfo pageInfo = pdfCache.getPageInfo(0);
                int width = pageInfo.getWidth();
                int height = pageInfo.getHeight();
                AttachmentInfo attachmentInfo = new AttachmentInfo(width, height, pageCount);
                return attachmentInfo;
            } finally {
                pdfCache.release();
            }
        } catch (IllegalStateException e) {
            AppCrashReporter crashReporter = AppCrashReporter.getInstance(this.getApplicationContext());
            LogMessage logMessage = new LogMessage().setMessage(e.getMessage());
            ErrorDetail[] details = new ErrorDetail[1];
            String message = e.getMessage();
            details[0] = new ErrorDetail(message, e);
            crashReporter.trackEvent(logMessage.setDetails(details));
            Context context = this.getApplicationContext();
            int widthPixels = ContextUtilsKt.displayMetrics(context).widthPixels;
            Context context1 = this.getApplicationContext();
            int heightPixels = ContextUtilsKt.displayMetrics(context1).heightPixels;
            return new AttachmentInfo(widthPixels, heightPixels, 0);
        } catch (Exception e) { // PdfCache.open rethrows its IOException unchecked
            AppCrashReporter crashReporter = AppCrashReporter.getInstance(this.getApplicationContext());
            LogMessage logMessage = new LogMessage().setMessage(e.getMessage());
            ErrorDetail[] details = new ErrorDetail[1];
            String message = e.getMessage();
            details[0] = new ErrorDetail(message, e);
            crashReporter.trackEvent(logMessage.setDetails(details));
            Context context = this.getApplicationContext();
            int widthPixels = ContextUtilsKt.displayMetrics(context).widthPixels;
            Context context1 = this.getApplicationContext();
            int heightPixels = ContextUtilsKt.displayMetrics(context1).heightPixels;
            return new AttachmentInfo(widthPixels, heightPixels, 0);
        }
    }
    
    private AttachmentInfo getImageInfo(String fileUri) {
        try {
            Context context = this.getApplicationContext();
            // Reads the URI in read-only mode through the ContentResolver instead of a file path.
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(Uri.parse(fileUri), "r");
            Closeable closeable = parcelFileDescriptor;
            Throwable cause = null;
            try {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // With inJustDecodeBounds the decode fills only outWidth and outHeight and
                // allocates no bitmap, so large images are measured without loading their pixels.
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bmOptions);
                int width = bmOptions.outWidth;
                int height = bmOptions.outHeight;
                // Images are always reported as a single page.
                return new AttachmentInfo(width, height, 1);
            } catch (Throwable e) {
                // Recording the error lets closeFinally attach any failure from closing the
                // descriptor as suppressed instead of letting it replace the original error.
                cause = e;
                throw cause;
            } finally {
                CloseableKt.closeFinally(closeable, cause);
            }
        } catch (Throwable undeclared) {
            // rethrows checked exceptions (e.g. FileNotFoundException) without declaring them
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Decides whether a failure result carries an errorMessage: true only for a LetterErrorState.
     */
    private boolean isGenericFailure(ErrorState errorState) {
        return errorState instanceof LetterErrorState;
    }
    
    /**
     * Applies the same uid filter as doWork to a fresh query; CollectionsKt.first throws
     * NoSuchElementException when the filtered list is empty.
     */
    private String findFileUri(RestListLoader repo, String attachmentUid, long letterId) {
        List<LetterAttachmentData> result = repo.query((Query.QueryParams) (new Query.IdQuery(letterId)));
        Iterable<LetterAttachmentData> container = result;
        Collection<LetterAttachmentData> newDestination = new ArrayList<>();
        for (LetterAttachmentData attachmentData : container) {
            if (Intrinsics.areEqual((Object) attachmentData.getUid(), (Object) attachmentUid)) {
                newDestination.add(attachmentData);
            }
        }
        
        LetterAttachmentData attachmentData = CollectionsKt.first((List<LetterAttachmentData>) newDestination);
        return attachmentData.getFileUri();
    }
    
    /**
     * The cast to the type variable is erased, so the original throwable is rethrown unchanged;
     * because T is inferred as an unchecked type at the call, the caller need not declare it, and
     * the RuntimeException return type lets the call site write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Public so that the injector and AttachmentRepositoryInjector can assign it; null until one
     * of them does.
     */
    @Inject
    public RestListLoader attachmentRepository;
    
    private final Context workerContext;
    
    private final WorkerParameters workerParams;
    
    
    public static final class Companion {
        private Companion() {
        }
        
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
    
    public static final AttachmentDownloadWorker.Companion Companion = new AttachmentDownloadWorker.Companion((DefaultConstructorMarker) null);
}
