/*
 * Dagger component implementation that builds the app's object graph from one Application and then
 * hands parts of it to objects that ask to be injected. initialize wires every provider in
 * dependency order and wraps most of them in DoubleCheck, so each value is created lazily on its
 * first get() and reused for the component's lifetime. The chain runs from the context and
 * settings, through TLS, interceptors and the OkHttpClient, to Retrofit and ApiServiceImpl. Each
 * public inject overload routes to a private helper that sets fields through static injector
 * classes. LetterDetailsActivity is injected through a per-request subcomponent, reached via the
 * dispatching injectors built from subcomponentFactories.
 */
package de.welsarex.epostapp.di;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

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
import de.welsarex.epostapp.storage.AccountStorage;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.data.LetterRepository;
import de.welsarex.epostapp.storage.data.MailboxCursorMapper;
import de.welsarex.epostapp.storage.data.MailboxCursorMapperInjector;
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

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class DaggerEPostAppComponent implements EPostAppComponent {
  /**
   * Serves as the factory for LetterDetailsActivity in subcomponentFactories, and every get()
   * yields a new builder, so each activity injection gets its own subcomponent.
   */
  private Provider<LetterDetailsActivityModule.Subcomponent.Builder> appInjectorProvider;

  /**
   * Wraps the Application passed to the builder; it is the only binding backed by an existing
   * instance instead of a factory.
   */
  private Provider<Application> applicationProvider;

  /**
   * The same Application object, exposed as a Context; most of the factories that depend on the
   * context take this provider.
   */
  private Provider<Context> contextProvider;

  private Provider<AccountStorage> preferenceStoreProvider;

  private Provider<ApiServiceImpl.ApiSettings> apiSettingsProvider;

  private Provider<Boolean> testModeProvider;

  private Provider<File> cacheDirProvider;

  private Provider<Cache> cacheProvider;

  private Provider<String> deviceIdProvider;

  private Provider<DefaultHeadersInterceptor> headerInterceptorProvider;

  private Provider<Authenticator> cookieJarProvider;

  /**
   * Yields the interceptor set from ProvideInterceptorsFactory, and interceptorSetProvider copies
   * its contents into the multibound set that ClientFactory receives.
   */
  private Provider<Set<Interceptor>> interceptorsProvider;

  private Provider<Set<Interceptor>> interceptorSetProvider;

  private Provider<KeyStore[]> keyStoresProvider;

  private Provider<Boolean> ignoreTrustExceptionsProvider;

  /**
   * Memoized, so sslSocketFactoryProvider and ClientFactory receive the very same trust manager
   * array.
   */
  private Provider<X509TrustManager[]> trustManagersProvider;

  private Provider<SSLSocketFactory> sslSocketFactoryProvider;

  private Provider<CertificatePinningPolicy> pinningPolicyProvider;

  /**
   * Has the same type as pinningPolicyProvider, but only this one, derived from the other through
   * CertificateSourceFactory, is passed to ClientFactory.
   */
  private Provider<CertificatePinningPolicy> certificateSourceProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<byte[]> keyBytesProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() goes back to ProvideCacheConverterFactory instead of
   * returning a stored entry.
   */
  private Provider<Map.Entry<Class<? extends Annotation>, Converter.Factory>>
      cacheConverterEntryProvider;

  private Provider<Set<TypeAdapterFactory>> gsonTypeAdaptersProvider;

  private Provider<Set<TypeAdapterFactory>> gsonTypeAdapterSetProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Also unscoped; the Gson it wraps is memoized, but the entry itself is produced again on each
   * get().
   */
  private Provider<Map.Entry<Class<? extends Annotation>, Converter.Factory>>
      gsonConverterEntryProvider;

  /**
   * Collects the annotation-to-converter entries from four single providers, for
   * ProvideRetrofitFactory.
   */
  private Provider<Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>>>
      converterEntriesProvider;

  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * ImprintLoader, LetterEditBaseFragment, FolderContentPresenter, DocumentTypeDialog and
   * LetterEditActivity take the concrete ApiServiceImpl from here.
   */
  private Provider<ApiServiceImpl> apiServiceImplProvider;

  /**
   * Derived from apiServiceImplProvider through ProvideApiFactory; LoginManager, KmsClient,
   * SafeFolderService and MailboxService receive this ApiService.
   */
  private Provider<ApiService> apiProvider;

  private Provider<NetworkHelper> networkHelperProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Private, and its only caller is ApplicationBuilder.build, which first checks that an
   * Application was supplied.
   */
  private DaggerEPostAppComponent(Application applicationParam) {
    initialize(applicationParam);
  }

  /**
   * Returns a fresh ApplicationBuilder; callers must set application on it before build.
   */
  public static Builder builder() {
    return new ApplicationBuilder();
  }

  /**
   * Single-entry map from LetterDetailsActivity to its builder provider, rebuilt on every call;
   * the raw Provider cast depends on that builder being usable as an AndroidInjector.Factory at
   * runtime.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> subcomponentFactories() {
    return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(
        LetterDetailsActivity.class, (Provider) appInjectorProvider);
  }

  /**
   * This and the next four methods each build a new DispatchingAndroidInjector from the same
   * class-keyed map plus an empty string-keyed map, so their only key is LetterDetailsActivity.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(
        subcomponentFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<BroadcastReceiver> receiverInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(
        subcomponentFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<Fragment> fragmentInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(
        subcomponentFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<Service> serviceInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(
        subcomponentFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<ContentProvider> providerInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(
        subcomponentFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * Unscoped: every call goes back to StorageRepositoryFactory with the context, so
   * LetterEditDataService, MailboxCursorMapper and LetterDetailsFragment each trigger their own
   * call.
   */
  private LetterRepository storageComponent() {
    return StorageRepositoryFactory.provideStorageRepository(contextProvider.get());
  }

  /**
   * Also unscoped; LetterDetailsFragment and AttachmentDownloadWorker each cause a separate
   * EntityStoreFactory call.
   */
  private RestListLoader attachmentStorage() {
    return EntityStoreFactory.provideEntityStore(contextProvider.get());
  }

  /**
   * Assignment order matters, because each create call receives the provider objects themselves: a
   * provider must be assigned before any line that passes it on, or the later factory would hold
   * null. No get() runs here, so nothing in the graph is built until first use.
   */
  private void initialize(final Application applicationParam) {
    // As an inner class, the builder made here can reach this component's subcomponentFactories
    // and fragmentInjector.
    this.appInjectorProvider =
        new Provider<LetterDetailsActivityModule.Subcomponent.Builder>() {
          @Override
          public LetterDetailsActivityModule.Subcomponent.Builder get() {
            return new LetterDetailsSubcomponentBuilder();
          }
        };
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // The raw cast reuses the Application provider as a Context provider, and DoubleCheck memoizes
    // a value that is already fixed.
    this.contextProvider = DoubleCheck.provider((Provider) applicationProvider);
    this.preferenceStoreProvider =
        DoubleCheck.provider(SecureStorageFactory.create(contextProvider));
    // Settings depend on the context and the secure storage, and are shared by the Authenticator,
    // the interceptor set and ApiServiceImpl.
    this.apiSettingsProvider =
        DoubleCheck.provider(
            ApiClientBuilderFactory.create(
                contextProvider, preferenceStoreProvider));
    this.testModeProvider = DoubleCheck.provider(TestModeFactory.create());
    this.cacheDirProvider = DoubleCheck.provider(CacheDirFactory.create(applicationProvider));
    // The HTTP cache and the cache converter entry both use this one memoized cache directory.
    this.cacheProvider = DoubleCheck.provider(CacheFactory.create(cacheDirProvider));
    this.deviceIdProvider = DoubleCheck.provider(DeviceIdFactory.create());
    this.headerInterceptorProvider =
        DoubleCheck.provider(
            ProvideHeaderInterceptorFactory.create(
                deviceIdProvider));
    this.cookieJarProvider =
        DoubleCheck.provider(ProvideCacheFactory.create(apiSettingsProvider));
    this.interceptorsProvider =
        DoubleCheck.provider(ProvideInterceptorsFactory.create(apiSettingsProvider));
    // builder(0, 1) means no single providers and one collection provider, whose elements all go
    // into the resulting Set<Interceptor>.
    this.interceptorSetProvider =
        SetFactory.<Interceptor>builder(0, 1).addCollectionProvider(interceptorsProvider).build();
    this.keyStoresProvider =
        DoubleCheck.provider(KeyStoresFactory.create(contextProvider));
    this.ignoreTrustExceptionsProvider =
        DoubleCheck.provider(SecureDeviceFactory.create(contextProvider));
    // The keystores and the Boolean from SecureDeviceFactory feed the trust managers, which in
    // turn feed both the socket factory and the client.
    this.trustManagersProvider =
        DoubleCheck.provider(
            TrustManagersFactory.create(
                keyStoresProvider, ignoreTrustExceptionsProvider));
    this.sslSocketFactoryProvider =
        DoubleCheck.provider(SocketFactoryFactory.create(trustManagersProvider));
    this.pinningPolicyProvider =
        DoubleCheck.provider(PinningPolicyFactory.create(contextProvider));
    this.certificateSourceProvider =
        DoubleCheck.provider(CertificateSourceFactory.create(pinningPolicyProvider));
    // ClientFactory combines the eight providers above; because the cache, trust managers and
    // socket factory are memoized, the client shares those exact instances with any other
    // consumer.
    this.okHttpClientProvider =
        DoubleCheck.provider(
            ClientFactory.create(
                testModeProvider,
                cacheProvider,
                headerInterceptorProvider,
                cookieJarProvider,
                interceptorSetProvider,
                sslSocketFactoryProvider,
                trustManagersProvider,
                certificateSourceProvider));
    this.keyBytesProvider =
        DoubleCheck.provider(KeyBytesFactory.create(applicationProvider));
    // Combines the key bytes derived from the Application with the same cache directory that backs
    // the HTTP cache.
    this.cacheConverterEntryProvider =
        ProvideCacheConverterFactory.create(
                keyBytesProvider, cacheDirProvider);
    this.gsonTypeAdaptersProvider =
        DoubleCheck.provider(ProvideGsonTypeAdaptersFactory.create());
    // Same pattern as the interceptor set: one collection provider, whose contents become the type
    // adapters handed to Gson.
    this.gsonTypeAdapterSetProvider =
        SetFactory.<TypeAdapterFactory>builder(0, 1)
            .addCollectionProvider(gsonTypeAdaptersProvider)
            .build();
    this.gsonProvider =
        DoubleCheck.provider(ProvideGsonFactory.create(gsonTypeAdapterSetProvider));
    this.gsonConverterEntryProvider =
        ProvideGsonConverterFactory.create(gsonProvider);
    // builder(4, 0) means four single providers and no collection providers; the default and
    // scalar entries come from factories created inline, with no memoizing.
    this.converterEntriesProvider =
        SetFactory.<Map.Entry<Class<? extends Annotation>, Converter.Factory>>builder(4, 0)
            .addProvider(cacheConverterEntryProvider)
            .addProvider(gsonConverterEntryProvider)
            .addProvider(ProvideDefaultConverterFactory.create())
            .addProvider(
                ProvideScalarConverterFactory.create())
            .build();
    // Memoized; the OkHttpClient it receives is the same instance that apiServiceImplProvider
    // receives directly.
    this.retrofitBuilderProvider =
        DoubleCheck.provider(
            ProvideRetrofitFactory.create(
                okHttpClientProvider, converterEntriesProvider));
    // ApiServiceImpl gets the settings, the client and the Retrofit builder, all three memoized
    // and shared with the other bindings that use them.
    this.apiServiceImplProvider =
        DoubleCheck.provider(
            ApiServiceFactory.newInstance(
                apiSettingsProvider, okHttpClientProvider, retrofitBuilderProvider));
    this.apiProvider =
        DoubleCheck.provider(ProvideApiFactory.create(apiServiceImplProvider));
    // FolderContentPresenter2 and FolderContentFragment2 both receive this one memoized
    // NetworkHelper.
    this.networkHelperProvider =
        DoubleCheck.provider(SecurityToolsFactory.create(contextProvider));
    this.sharedPreferencesProvider =
        DoubleCheck.provider(PreferencesFactory.create(contextProvider));
  }

  /**
   * Each public inject overload below forwards to a private helper; the helpers return their
   * argument, but the overloads discard it.
   */
  @Override
  public void inject(EPostApplication app) {
    injectEPostApplication(app);
  }

  @Override
  public void inject(LoginManager loginManager) {
    injectLoginManager2(loginManager);
  }

  @Override
  public void inject(KmsClient kmsRest) {
    injectKmsClient(kmsRest);
  }

  @Override
  public void inject(SafeFolderService service) {
    injectSafeFolderService2(service);
  }

  @Override
  public void inject(MailboxService mailboxMessageService) {
    injectMailboxService2(mailboxMessageService);
  }

  @Override
  public void inject(ImprintLoader imprintLoader) {
    injectImprintLoader2(imprintLoader);
  }

  @Override
  public void inject(LetterEditBaseFragment fragment) {
    injectLetterEditBaseFragment(fragment);
  }

  @Override
  public void inject(FolderContentPresenter presenter) {
    injectFolderContentPresenter(presenter);
  }

  @Override
  public void inject(FolderContentPresenter2 folderContentPresenter2) {
    injectFolderContentPresenter22(folderContentPresenter2);
  }

  @Override
  public void inject(FolderContentFragment2 folderContentFragment2) {
    injectFolderContentFragment2(folderContentFragment2);
  }

  @Override
  public void inject(DocumentTypeDialog dialogFragment) {
    injectDocumentTypeDialog(dialogFragment);
  }

  @Override
  public void inject(LetterEditDataService storageRestDataService) {
    injectLetterEditDataService(storageRestDataService);
  }

  @Override
  public void inject(MailboxCursorMapper mailboxMessageService) {
    injectMailboxCursorMapper(mailboxMessageService);
  }

  @Override
  public void inject(AppPreferences commonFragment) {
    injectAppPreferences(commonFragment);
  }

  @Override
  public void inject(LetterDetailsFragment letterDetailsFragment) {
    injectLetterDetailsFragment2(letterDetailsFragment);
  }

  @Override
  public void inject(AttachmentDownloadWorker downloadWorker) {
    injectAttachmentDownloadWorker(downloadWorker);
  }

  @Override
  public void inject(LetterEditActivity letterEditActivity) {
    injectLetterEditActivity(letterEditActivity);
  }

  /**
   * Sets the five framework injectors, each freshly built, and only then calls injectSetInjected,
   * which marks the application as already injected.
   */
  private EPostApplication injectEPostApplication(EPostApplication instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjector());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, receiverInjector());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjector());
    DaggerApplication_MembersInjector.injectContentProviderInjector(instance, providerInjector());
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    return instance;
  }

  /**
   * The ApiService targets from here to injectMailboxService2 all read the memoized apiProvider,
   * so they share one instance.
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
    MailboxServiceUtil.setApiClient(instance, apiProvider.get());
    return instance;
  }

  /**
   * This target and the next two, plus DocumentTypeDialog and LetterEditActivity, receive the
   * concrete ApiServiceImpl rather than the ApiService interface.
   */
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

  /**
   * The SharedPreferences are memoized, so every injected AppPreferences shares the same object.
   */
  private AppPreferences injectAppPreferences(AppPreferences instance) {
    PreferencesInjector.setPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Runs two setters in order, entity store first, then repository, and each value comes from its
   * own unscoped factory call.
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

  /**
   * Hands the concrete ApiServiceImpl to the activity through LetterEditFragmentInjector.
   */
  private LetterEditActivity injectLetterEditActivity(LetterEditActivity instance) {
    LetterEditFragmentInjector.setApiClient(instance, apiServiceImplProvider.get());
    return instance;
  }

  /**
   * Handed out by builder(); application must be called with a non-null Application before build.
   */
  private static final class ApplicationBuilder implements Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // checkNotNull throws NullPointerException at once, so a null never reaches the stored
      // field.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public EPostAppComponent build() {
      // Throws IllegalStateException when application was never called, before any component is
      // constructed.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerEPostAppComponent(application);
    }
  }

  /**
   * A new instance comes from appInjectorProvider on each request; seedInstance must run before
   * build, or build's requirement check throws.
   */
  private final class LetterDetailsSubcomponentBuilder
      extends LetterDetailsActivityModule.Subcomponent.Builder {
    private LetterDetailsActivity activity;

    @Override
    public LetterDetailsActivityModule.Subcomponent build() {
      Preconditions.checkBuilderRequirement(activity, LetterDetailsActivity.class);
      return new LetterDetailsSubcomponent(activity);
    }

    @Override
    public void seedInstance(LetterDetailsActivity activity) {
      // Rejects a null activity; a later call replaces whatever activity was stored before.
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  private final class LetterDetailsSubcomponent
      implements LetterDetailsActivityModule.Subcomponent {
    private LetterDetailsSubcomponent(LetterDetailsActivity activity) {}

    /**
     * Builds a new injector on each call from the outer component's subcomponentFactories, typed
     * for androidx.fragment.app.Fragment.
     */
    private DispatchingAndroidInjector<androidx.fragment.app.Fragment>
        childFragmentInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(subcomponentFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(LetterDetailsActivity activity) {
      injectLetterDetailsActivity(activity);
    }

    /**
     * Gives the activity two fragment injectors, one for androidx fragments from
     * childFragmentInjector and one for android.app fragments from the outer fragmentInjector.
     */
    private LetterDetailsActivity injectLetterDetailsActivity(LetterDetailsActivity instance) {
      InjectableActivityFields.setSupportFragmentInjector(instance, childFragmentInjector());
      InjectableActivityFields.setFragmentInjector(instance, fragmentInjector());
      return instance;
    }
  }
}
