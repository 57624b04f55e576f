package de.welsarex.epostapp.di;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.f;
import com.google.gson.t;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.e;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiService;
import de.welsarex.epostapp.api.ApiServiceFactory;
import de.welsarex.epostapp.api.ApiServiceImpl;
import de.welsarex.epostapp.api.di.ProvideApiFactory;
import de.welsarex.epostapp.api.di.ProvideCacheConverterFactory;
import de.welsarex.epostapp.api.di.ProvideCacheFactory;
import de.welsarex.epostapp.api.di.ProvideDefaultConverterFactory;
import de.welsarex.epostapp.api.di.ProvideGsonConverterFactory;
import de.welsarex.epostapp.api.di.ProvideGsonFactory;
import de.welsarex.epostapp.api.di.ProvideGsonTypeAdaptersFactory;
import de.welsarex.epostapp.api.di.ProvideHeaderInterceptorFactory;
import de.welsarex.epostapp.api.di.ProvideInterceptorsFactory;
import de.welsarex.epostapp.api.di.ProvideRetrofitFactory;
import de.welsarex.epostapp.api.di.ProvideScalarConverterFactory;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.setup.PreferencesInjector;
import de.welsarex.epostapp.common.ui.dialog.DocumentTypeDialog;
import de.welsarex.epostapp.common.ui.dialog.DocumentTypeDialogAccessor;
import de.welsarex.epostapp.di2.ApiClientBuilderFactory;
import de.welsarex.epostapp.di2.CacheDirFactory;
import de.welsarex.epostapp.di2.DeviceIdFactory;
import de.welsarex.epostapp.di2.EntityStoreFactory;
import de.welsarex.epostapp.di2.KeyBytesFactory;
import de.welsarex.epostapp.di2.KeyStoresFactory;
import de.welsarex.epostapp.di2.LetterDetailsActivityModule;
import de.welsarex.epostapp.di2.PinningPolicyFactory;
import de.welsarex.epostapp.di2.PreferencesFactory;
import de.welsarex.epostapp.di2.SecureDeviceFactory;
import de.welsarex.epostapp.di2.SecureStorageFactory;
import de.welsarex.epostapp.di2.SecurityToolsFactory;
import de.welsarex.epostapp.di2.StorageRepositoryFactory;
import de.welsarex.epostapp.di2.TestModeFactory;
import de.welsarex.epostapp.features.base.jobs.AttachmentDownloadWorker;
import de.welsarex.epostapp.features.base.jobs.AttachmentRepositoryInjector;
import de.welsarex.epostapp.features.base.injection.InjectableActivityFields;
import de.welsarex.epostapp.features.letterdetails.LetterDetailsActivity;
import de.welsarex.epostapp.features.letterdetails.LetterDetailsFragment;
import de.welsarex.epostapp.features.letterdetails.LetterDetailsFragmentInjector;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentBinder;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentFragment2;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentInjector;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentPresenter;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentPresenter2;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentPresenterInjector;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditActivity;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditBaseFragment;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditBinder;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditFragmentInjector;
import de.welsarex.epostapp.security.CertificatePinningPolicy;
import de.welsarex.epostapp.net.auth.DefaultHeadersInterceptor;
import de.welsarex.epostapp.net.tls.CacheFactory;
import de.welsarex.epostapp.net.tls.CertificateSourceFactory;
import de.welsarex.epostapp.net.tls.ClientFactory;
import de.welsarex.epostapp.net.tls.SocketFactoryFactory;
import de.welsarex.epostapp.net.tls.TrustManagersFactory;
import de.welsarex.epostapp.rest.kms.KmsClient;
import de.welsarex.epostapp.rest.kms.KmsInjector;
import de.welsarex.epostapp.rest.login.LoginInjector;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.MailboxServiceUtil;
import de.welsarex.epostapp.rest.safe.SafeFolderService;
import de.welsarex.epostapp.rest.safe.SafeFolderServiceBinder;
import de.welsarex.epostapp.shared.imprint.ImprintLoader;
import de.welsarex.epostapp.shared.imprint.ImprintLoaderBinder;
import de.welsarex.epostapp.storage.PreferenceStore;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.data.LetterRepository;
import de.welsarex.epostapp.storage.data.MailboxCursorMapper;
import de.welsarex.epostapp.storage.local.data.MailboxCursorMapperInjector;
import de.welsarex.epostapp.storage.data.RepositoryBinder;
import de.welsarex.epostapp.storage.data.RestListLoader;
import de.welsarex.epostapp.tools.NetworkHelper;

import java.io.File;
import java.lang.annotation.Annotation;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.u;
import okhttp3.x;

import retrofit2.d;
import retrofit2.l;

/**
 * Wires the object graph once. The constructor runs initialize, which assigns every provider
 * field, and the inject methods then read from those fields.
 */
public final class DaggerEPostAppComponent implements EPostAppComponent {
  private javax.a.a_2<LetterDetailsActivityModule.Subcomponent.Builder> appInjectorProvider;

  private javax.a.a_2<Application> applicationProvider;

  private javax.a.a_2<Context> contextProvider;

  private javax.a.a_2<PreferenceStore> preferenceStoreProvider;

  private javax.a.a_2<ApiServiceImpl.ApiSettings> apiSettingsProvider;

  private javax.a.a_2<Boolean> testModeProvider;

  private javax.a.a_2<File> cacheDirProvider;

  private javax.a.a_2<okhttp3.c> cacheProvider;

  private javax.a.a_2<String> deviceIdProvider;

  private javax.a.a_2<DefaultHeadersInterceptor> headerInterceptorProvider;

  private javax.a.a_2<okhttp3.b> cookieJarProvider;

  private javax.a.a_2<Set<u>> interceptorsProvider;

  private javax.a.a_2<Set<u>> interceptorSetProvider;

  private javax.a.a_2<KeyStore[]> keyStoresProvider;

  private javax.a.a_2<Boolean> secureDeviceProvider;

  private javax.a.a_2<X509TrustManager[]> trustManagersProvider;

  private javax.a.a_2<SSLSocketFactory> sslSocketFactoryProvider;

  private javax.a.a_2<CertificatePinningPolicy> pinningPolicyProvider;

  private javax.a.a_2<CertificatePinningPolicy> certificateSourceProvider;

  private javax.a.a_2<x> okHttpClientProvider;

  private javax.a.a_2<byte[]> keyBytesProvider;

  private javax.a.a_2<Map.Entry<Class<? extends Annotation>, d.a_2>>
      cacheConverterEntryProvider;

  private javax.a.a_2<Set<t>> gsonTypeAdaptersProvider;

  private javax.a.a_2<Set<t>> gsonTypeAdapterSetProvider;

  private javax.a.a_2<f> gsonProvider;

  private javax.a.a_2<Map.Entry<Class<? extends Annotation>, d.a_2>>
      gsonConverterEntryProvider;

  private javax.a.a_2<Set<Map.Entry<Class<? extends Annotation>, d.a_2>>>
      converterEntriesProvider;

  private javax.a.a_2<l.a_2> retrofitBuilderProvider;

  private javax.a.a_2<ApiServiceImpl> apiServiceImplProvider;

  private javax.a.a_2<ApiService> apiProvider;

  private javax.a.a_2<NetworkHelper> networkHelperProvider;

  private javax.a.a_2<SharedPreferences> sharedPreferencesProvider;

  /**
   * Private, so only ApplicationBuilder.build() creates the component. Because initialize runs
   * here, every provider exists before any inject method is called.
   */
  private DaggerEPostAppComponent(Application applicationParam) {
    initialize(applicationParam);
  }

  public static Builder builder() {
    return new ApplicationBuilder();
  }

  /**
   * LetterDetailsActivity is the only entry, so dispatching injectors built from this map know no
   * other class. The raw cast lets the builder provider fit the map's value type.
   */
  private Map<Class<?>, javax.a.a_2<dagger.android.b.b_2<?>>> subcomponentFactories() {
    return Collections.<Class<?>, javax.a.a_2<dagger.android.b.b_2<?>>>singletonMap(
        LetterDetailsActivity.class, (javax.a.a_2) appInjectorProvider);
  }

  /**
   * All five injectors are built from the same one-entry map plus an empty second map. Each call
   * builds a new injector.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return e.a(
        subcomponentFactories(), Collections.<Class<?>, javax.a.a_2<dagger.android.b.b_2<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<BroadcastReceiver> receiverInjector() {
    return e.a(
        subcomponentFactories(), Collections.<Class<?>, javax.a.a_2<dagger.android.b.b_2<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<Fragment> fragmentInjector() {
    return e.a(
        subcomponentFactories(), Collections.<Class<?>, javax.a.a_2<dagger.android.b.b_2<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<Service> serviceInjector() {
    return e.a(
        subcomponentFactories(), Collections.<Class<?>, javax.a.a_2<dagger.android.b.b_2<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<ContentProvider> providerInjector() {
    return e.a(
        subcomponentFactories(), Collections.<Class<?>, javax.a.a_2<dagger.android.b.b_2<?>>>emptyMap());
  }

  /**
   * These two call their factory on every use instead of holding a provider field, so each
   * injection asks the factory again.
   */
  private LetterRepository storageComponent() {
    return StorageRepositoryFactory.provideStorageRepository(contextProvider.get());
  }

  private RestListLoader attachmentStorage() {
    return EntityStoreFactory.provideEntityStore(contextProvider.get());
  }

  /**
   * Order matters. Each factory receives the provider fields as they stand when it is created, so
   * a provider must be assigned before any line that passes it on. Moving a line above its inputs
   * would hand over null.
   */
  private void initialize(final Application applicationParam) {
    // Returns a new builder on every get(), so the activity stored by one builder is never seen by
    // another.
    this.appInjectorProvider =
        new javax.a.a_2<LetterDetailsActivityModule.Subcomponent.Builder>() {
          @Override
          public LetterDetailsActivityModule.Subcomponent.Builder get() {
            return new LetterDetailsSubcomponentBuilder();
          }
        };
    this.applicationProvider = dagger.a.d.a(applicationParam);
    this.contextProvider = dagger.a.b.a(applicationProvider);
    this.preferenceStoreProvider =
        dagger.a.b.a(SecureStorageFactory.create(contextProvider));
    this.apiSettingsProvider =
        dagger.a.b.a(
            ApiClientBuilderFactory.create(
                contextProvider, preferenceStoreProvider));
    this.testModeProvider = dagger.a.b.a(TestModeFactory.getInstance());
    this.cacheDirProvider = dagger.a.b.a(CacheDirFactory.create(applicationProvider));
    this.cacheProvider = dagger.a.b.a(CacheFactory.create(cacheDirProvider));
    this.deviceIdProvider = dagger.a.b.a(DeviceIdFactory.getInstance());
    this.headerInterceptorProvider =
        dagger.a.b.a(
            ProvideHeaderInterceptorFactory.create(
                deviceIdProvider));
    this.cookieJarProvider =
        dagger.a.b.a(ProvideCacheFactory.create(apiSettingsProvider));
    this.interceptorsProvider =
        dagger.a.b.a(ProvideInterceptorsFactory.create(apiSettingsProvider));
    // The client receives this assembled set, not interceptorsProvider itself.
    this.interceptorSetProvider =
        dagger.a.g.a(0, 1).b(interceptorsProvider).a();
    this.keyStoresProvider =
        dagger.a.b.a(KeyStoresFactory.create(contextProvider));
    this.secureDeviceProvider =
        dagger.a.b.a(SecureDeviceFactory.create(contextProvider));
    // One trust manager array feeds both the socket factory and the client. A change in
    // KeyStoresFactory or SecureDeviceFactory therefore reaches both.
    this.trustManagersProvider =
        dagger.a.b.a(
            TrustManagersFactory.create(
                keyStoresProvider, secureDeviceProvider));
    this.sslSocketFactoryProvider =
        dagger.a.b.a(SocketFactoryFactory.create(trustManagersProvider));
    this.pinningPolicyProvider =
        dagger.a.b.a(PinningPolicyFactory.create(contextProvider));
    // This provider has the same CertificatePinningPolicy type as pinningPolicyProvider but is
    // built from it. The client receives only this derived one.
    this.certificateSourceProvider =
        dagger.a.b.a(CertificateSourceFactory.create(pinningPolicyProvider));
    // This client is shared by the Retrofit builder and ApiServiceFactory. All eight of its inputs
    // must already be assigned above.
    this.okHttpClientProvider =
        dagger.a.b.a(
            ClientFactory.create(
                testModeProvider,
                cacheProvider,
                headerInterceptorProvider,
                cookieJarProvider,
                interceptorSetProvider,
                sslSocketFactoryProvider,
                trustManagersProvider,
                certificateSourceProvider));
    // The key bytes and the cache directory both feed the cache converter entry. cacheDirProvider
    // also feeds cacheProvider above.
    this.keyBytesProvider =
        dagger.a.b.a(KeyBytesFactory.create(applicationProvider));
    this.cacheConverterEntryProvider =
        ProvideCacheConverterFactory.create(
                keyBytesProvider, cacheDirProvider);
    this.gsonTypeAdaptersProvider =
        dagger.a.b.a(ProvideGsonTypeAdaptersFactory.create());
    this.gsonTypeAdapterSetProvider =
        dagger.a.g.a(0, 1)
            .b(gsonTypeAdaptersProvider)
            .a();
    this.gsonProvider =
        dagger.a.b.a(ProvideGsonFactory.create(gsonTypeAdapterSetProvider));
    this.gsonConverterEntryProvider =
        ProvideGsonConverterFactory.create(gsonProvider);
    // Four entries keyed by annotation class, added in this order: cache, Gson, default, scalar.
    this.converterEntriesProvider =
        dagger.a.g.a(4, 0)
            .a(cacheConverterEntryProvider)
            .a(gsonConverterEntryProvider)
            .a(ProvideDefaultConverterFactory.create())
            .a(
                ProvideScalarConverterFactory.create())
            .a();
    this.retrofitBuilderProvider =
        dagger.a.b.a(
            ProvideRetrofitFactory.create(
                okHttpClientProvider, converterEntriesProvider));
    // Gets the same settings and client as the Retrofit builder. apiProvider below is built from
    // it.
    this.apiServiceImplProvider =
        dagger.a.b.a(
            ApiServiceFactory.newInstance(
                apiSettingsProvider, okHttpClientProvider, retrofitBuilderProvider));
    this.apiProvider =
        dagger.a.b.a(ProvideApiFactory.create(apiServiceImplProvider));
    this.networkHelperProvider =
        dagger.a.b.a(SecurityToolsFactory.create(contextProvider));
    this.sharedPreferencesProvider =
        dagger.a.b.a(PreferencesFactory.create(contextProvider));
  }

  /**
   * Each public inject method forwards to a private helper, and the helper's return value is not
   * used.
   */
  @Override
  public void a(EPostApplication app) {
    injectEPostApplication(app);
  }

  @Override
  public void injectLoginManager(LoginManager loginManager) {
    injectLoginManager2(loginManager);
  }

  @Override
  public void injectKmsRest(KmsClient kmsRest) {
    injectKmsClient(kmsRest);
  }

  @Override
  public void injectSafeFolderService(SafeFolderService service) {
    injectSafeFolderService2(service);
  }

  @Override
  public void injectMailboxService(MailboxService mailboxMessageService) {
    injectMailboxService2(mailboxMessageService);
  }

  @Override
  public void injectImprintLoader(ImprintLoader imprintLoader) {
    injectImprintLoader2(imprintLoader);
  }

  @Override
  public void injectLetterEdit(LetterEditBaseFragment fragment) {
    injectLetterEditBaseFragment(fragment);
  }

  @Override
  public void injectFolderContentFragment(FolderContentPresenter presenter) {
    injectFolderContentPresenter(presenter);
  }

  @Override
  public void injectFolderContentPresenter2(FolderContentPresenter2 folderContentPresenter2) {
    injectFolderContentPresenter22(folderContentPresenter2);
  }

  @Override
  public void injectFolderContentViewHolder(FolderContentFragment2 folderContentFragment2) {
    injectFolderContentFragment2(folderContentFragment2);
  }

  @Override
  public void injectDialog(DocumentTypeDialog dialogFragment) {
    injectDocumentTypeDialog(dialogFragment);
  }

  @Override
  public void injectStorageJob(LetterEditDataService storageRestDataService) {
    injectLetterEditDataService(storageRestDataService);
  }

  @Override
  public void injectStorageService(MailboxCursorMapper mailboxMessageService) {
    injectMailboxCursorMapper(mailboxMessageService);
  }

  @Override
  public void injectCommonFragment(AppPreferences commonFragment) {
    injectAppPreferences(commonFragment);
  }

  @Override
  public void injectLetterDetailsFragment(LetterDetailsFragment letterDetailsFragment) {
    injectLetterDetailsFragment2(letterDetailsFragment);
  }

  @Override
  public void injectDownloadWorker(AttachmentDownloadWorker downloadWorker) {
    injectAttachmentDownloadWorker(downloadWorker);
  }

  @Override
  public void injectLetterEditFragment(LetterEditActivity letterEditActivity) {
    injectLetterEditActivity(letterEditActivity);
  }

  /**
   * Sets all five dispatching injectors on the application before the final single-argument call.
   */
  private EPostApplication injectEPostApplication(EPostApplication instance) {
    dagger.android.d.a(instance, activityInjector());
    dagger.android.d.b(instance, receiverInjector());
    dagger.android.d.c(instance, fragmentInjector());
    dagger.android.d.d(instance, serviceInjector());
    dagger.android.d.e(instance, providerInjector());
    dagger.android.d.a(instance);
    return instance;
  }

  /**
   * LoginManager, KmsClient, SafeFolderService and MailboxService receive the ApiService from
   * apiProvider. The other API users below receive ApiServiceImpl from apiServiceImplProvider.
   */
  private LoginManager injectLoginManager2(LoginManager instance) {
    LoginInjector.setService(instance, apiProvider.get());
    return instance;
  }

  private KmsClient injectKmsClient(KmsClient instance) {
    KmsInjector.setService(instance, apiProvider.get());
    return instance;
  }

  private SafeFolderService injectSafeFolderService2(SafeFolderService instance) {
    SafeFolderServiceBinder.setApi(instance, apiProvider.get());
    return instance;
  }

  private MailboxService injectMailboxService2(MailboxService instance) {
    MailboxServiceUtil.setApi(instance, apiProvider.get());
    return instance;
  }

  private ImprintLoader injectImprintLoader2(ImprintLoader instance) {
    ImprintLoaderBinder.setApi(instance, apiServiceImplProvider.get());
    return instance;
  }

  private LetterEditBaseFragment injectLetterEditBaseFragment(LetterEditBaseFragment instance) {
    LetterEditBinder.setApiField(instance, apiServiceImplProvider.get());
    return instance;
  }

  private FolderContentPresenter injectFolderContentPresenter(FolderContentPresenter instance) {
    FolderContentPresenterInjector.setFeatureToggles(instance, apiServiceImplProvider.get());
    return instance;
  }

  private FolderContentPresenter2 injectFolderContentPresenter22(FolderContentPresenter2 instance) {
    FolderContentInjector.injectConnectivity(instance, networkHelperProvider.get());
    return instance;
  }

  private FolderContentFragment2 injectFolderContentFragment2(FolderContentFragment2 instance) {
    FolderContentBinder.injectTool(instance, networkHelperProvider.get());
    return instance;
  }

  private DocumentTypeDialog injectDocumentTypeDialog(DocumentTypeDialog instance) {
    DocumentTypeDialogAccessor.setApi(instance, apiServiceImplProvider.get());
    return instance;
  }

  private LetterEditDataService injectLetterEditDataService(LetterEditDataService instance) {
    RepositoryBinder.bindRepository(instance, storageComponent());
    return instance;
  }

  private MailboxCursorMapper injectMailboxCursorMapper(MailboxCursorMapper instance) {
    MailboxCursorMapperInjector.injectRepository(instance, storageComponent());
    return instance;
  }

  private AppPreferences injectAppPreferences(AppPreferences instance) {
    PreferencesInjector.setPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Two separate factory calls: the two fields are filled from attachmentStorage() and
   * storageComponent() independently.
   */
  private LetterDetailsFragment injectLetterDetailsFragment2(LetterDetailsFragment instance) {
    LetterDetailsFragmentInjector.setStorageEntity(instance, attachmentStorage());
    LetterDetailsFragmentInjector.setStorageRecord(instance, storageComponent());
    return instance;
  }

  private AttachmentDownloadWorker injectAttachmentDownloadWorker(
      AttachmentDownloadWorker instance) {
    AttachmentRepositoryInjector.injectAttachmentRepository(instance, attachmentStorage());
    return instance;
  }

  private LetterEditActivity injectLetterEditActivity(LetterEditActivity instance) {
    LetterEditFragmentInjector.setApi(instance, apiServiceImplProvider.get());
    return instance;
  }

  /**
   * Holds the application until build(), which hands it to the component constructor.
   */
  private static final class ApplicationBuilder implements Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      this.application = dagger.a.f.a(application);
      return this;
    }

    @Override
    public EPostAppComponent build() {
      dagger.a.f.a(application, Application.class);
      return new DaggerEPostAppComponent(application);
    }
  }

  /**
   * b() must be called before a(). a() passes on the stored activity, which stays null until b()
   * sets it.
   */
  private final class LetterDetailsSubcomponentBuilder
      extends LetterDetailsActivityModule.Subcomponent.Builder {
    private LetterDetailsActivity activity;

    @Override
    public LetterDetailsActivityModule.Subcomponent a() {
      dagger.a.f.a(activity, LetterDetailsActivity.class);
      return new LetterDetailsSubcomponent(activity);
    }

    @Override
    public void b(LetterDetailsActivity activity) {
      this.activity = dagger.a.f.a(activity);
    }
  }

  private final class LetterDetailsSubcomponent
      implements LetterDetailsActivityModule.Subcomponent {
    private LetterDetailsSubcomponent(LetterDetailsActivity activity) {}

    /**
     * Reuses the outer component's one-entry map, typed for androidx fragments.
     */
    private DispatchingAndroidInjector<androidx.fragment.app.Fragment>
        childFragmentInjector() {
      return e.a(subcomponentFactories(), Collections.<Class<?>, javax.a.a_2<dagger.android.b.b_2<?>>>emptyMap());
    }

    @Override
    public void a(LetterDetailsActivity activity) {
      injectLetterDetailsActivity(activity);
    }

    /**
     * Sets both the androidx fragment injector and the framework fragment injector, the latter
     * taken from the outer component.
     */
    private LetterDetailsActivity injectLetterDetailsActivity(LetterDetailsActivity instance) {
      InjectableActivityFields.setSupportFragmentInjector(instance, childFragmentInjector());
      InjectableActivityFields.setFragmentInjector(instance, fragmentInjector());
      return instance;
    }
  }
}
