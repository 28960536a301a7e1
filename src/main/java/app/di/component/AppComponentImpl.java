/*
 * Wires the app's dependencies in plain code. AppModule methods are wrapped as providers, most of
 * them memoized, so one BudsState, one DeviceSettingsController and so on are shared by every
 * screen, service and view model that asks. The constructor sets up those providers, then fills
 * three class-keyed maps: view-model providers read by ViewModelFactory, fragment providers read
 * by DaggerPriroVexFactory, and member injectors read by the DispatchingAndroidInjector. Builder
 * creates the graph, and injectIQBudsApplication hands the application that dispatcher and the
 * lifecycle logger.
 */
package app.di.component;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.application.IQBudsApplicationInjector;
import com.mimero.iqbudsapp.base.InjectingNavHostFragment;
import com.mimero.iqbudsapp.base.InjectingNavHostFragmentInjector;
import com.mimero.iqbudsapp.communication.CommandSender;
import com.mimero.iqbudsapp.communication.DeviceSettingsController;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.MimeroDriver;
import com.mimero.iqbudsapp.communication.OtaUpdater;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothServiceMembersInjector;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothStatusMonitor;
import com.mimero.iqbudsapp.communication.bluetooth.StatisticsUploader;
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager;
import com.mimero.iqbudsapp.communication.iqbuds.IqBudsBluetoothManager;
import com.mimero.iqbudsapp.main.MainActivity;
import com.mimero.iqbudsapp.model.settings.BudsState;
import com.mimero.iqbudsapp.ui.splash.activity.SplashActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import app.analytics.AnalyticsTracker;
import app.di.AppModule;
import app.diagnostics.ActivityStateLogger;
import app.mimero.cloud.CloudService;
import app.model.AppSettings;
import app.support.prefs.SupportPreferences;
import app.teldevik.viewmodel.CommunicationHandlerFactory;
import app.update.AppUpdateManager;
import app.update.AwsOtaReporter;
import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.DaggerPriroVexFactory;
import permission.PermissionChecker;
import ui.viewmodel.ViewModelFactory;

/**
 * The application's object graph, written out by hand: one instance of each application-wide
 * object, the injectors for the activities, the service and the fragments that ask for injection,
 * the fragments built with constructor arguments and the view models the screens ask for.
 */
public final class AppComponentImpl {

    private final Provider<IQBudsApplication> applicationProvider;
    private final Provider<Context> contextProvider;
    private final Provider<MimeroConfiguration> configurationProvider;
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<DalmeTecManager> dalmeTecManagerProvider;
    private final Provider<MimeroDriver> driverProvider;
    private final Provider<CloudService> cloudServiceProvider;
    private final Provider<CommandSender> commandSenderProvider;
    private final Provider<BudsState> budsStateProvider;
    private final Provider<DeviceSettingsController> deviceSettingsControllerProvider;
    private final Provider<StatisticsUploader> statisticsUploaderProvider;
    private final Provider<SupportPreferences> supportPreferencesProvider;
    private final Provider<PermissionChecker> permissionCheckerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<AppUpdateManager> appUpdateManagerProvider;
    private final Provider<IqBudsBluetoothManager> iqBudsBluetoothManagerProvider;
    private final Provider<BluetoothStatusMonitor> bluetoothStatusMonitorProvider;
    private final Provider<ActivityStateLogger> activityStateLoggerProvider;
    private final Provider<helpdesk.ZendeskManager> zendeskManagerProvider;
    private final Provider<app.shop.CollectionRepository> collectionRepositoryProvider;
    private final Provider<AwsOtaReporter> awsOtaReporterProvider;
    private final Provider<OtaUpdater> otaUpdaterProvider;

    /**
     * Keys are view-model classes, and each value builds an instance of its key's class. Insertion
     * order is kept, and a second put for the same class would replace the first.
     */
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels = new LinkedHashMap<>();
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    /**
     * Keys are fragment classes whose constructors take arguments, and each value builds one new
     * fragment of that class.
     */
    private final Map<Class<? extends Fragment>, Provider<Fragment>> fragments = new LinkedHashMap<>();
    private final Provider<DaggerPriroVexFactory> fragmentFactoryProvider;
    /**
     * Keyed by the class the dispatcher is asked to inject. Each value yields the factory that
     * sets that class's members.
     */
    private final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectors = new LinkedHashMap<>();
    /**
     * The graph has one dispatcher. The application and each activity that is handed it get the
     * same instance.
     */
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

    /**
     * The constructor is private, so a graph exists only through Builder.build().
     */
    private AppComponentImpl(AppModule appModule) {
        // These seven providers call the module again on every get() without caching. Whether
        // repeated calls give the same object depends on the application's getters and the
        // getInstance methods they reach.
        applicationProvider = appModule::provideApplication;
        contextProvider = appModule::provideContext;
        configurationProvider = appModule::provideConfiguration;
        appSettingsProvider = appModule::provideAppSettings;
        dalmeTecManagerProvider = appModule::provideDalmeTecManager;
        driverProvider = appModule::provideDriver;
        cloudServiceProvider = appModule::provideCloudService;
        // DoubleCheck memoizes: the first get() runs the lambda, later calls return that same
        // CommandSender, and concurrent first calls still yield one instance. The lambda reads
        // driverProvider only when it runs, not when it is created.
        commandSenderProvider = DoubleCheck.provider(() -> appModule.provideCommandSender(driverProvider.get()));
        // BudsState is created once. The same object is handed to DeviceSettingsController,
        // OtaUpdater, AwsOtaReporter, MainActivity, the BluetoothService injector and many view
        // models, so a change made through one is seen by all of them.
        budsStateProvider = DoubleCheck.provider(appModule::provideBudsState);
        // Resolving the controller first also resolves the configuration, the shared BudsState and
        // the shared CommandSender, and the CommandSender in turn resolves the driver.
        deviceSettingsControllerProvider = DoubleCheck.provider(() -> appModule.provideDeviceSettingsController(
                configurationProvider.get(), budsStateProvider.get(), commandSenderProvider.get()));
        statisticsUploaderProvider = DoubleCheck.provider(() -> appModule.provideStatisticsUploader(
                configurationProvider.get(), driverProvider.get()));
        // One SupportPreferences is shared: PermissionChecker and ZendeskManager below take this
        // same instance, as do the activities and several view models.
        supportPreferencesProvider = DoubleCheck.provider(appModule::provideSupportPreferences);
        permissionCheckerProvider = DoubleCheck.provider(() -> appModule.providePermissionChecker(supportPreferencesProvider.get()));
        // One AnalyticsTracker is shared by MainActivity and every fragment built through the
        // fragments map that takes a tracker.
        analyticsTrackerProvider = DoubleCheck.provider(appModule::provideAnalyticsTracker);
        appUpdateManagerProvider = DoubleCheck.provider(appModule::provideAppUpdateManager);
        iqBudsBluetoothManagerProvider = DoubleCheck.provider(appModule::provideIqBudsBluetoothManager);
        bluetoothStatusMonitorProvider = DoubleCheck.provider(appModule::provideBluetoothStatusMonitor);
        activityStateLoggerProvider = DoubleCheck.provider(appModule::provideActivityStateLogger);
        zendeskManagerProvider = DoubleCheck.provider(() -> appModule.provideZendeskManager(supportPreferencesProvider.get()));
        collectionRepositoryProvider = DoubleCheck.provider(appModule::provideCollectionRepository);
        awsOtaReporterProvider = DoubleCheck.provider(() -> appModule.provideAwsOtaReporter(budsStateProvider.get(), cloudServiceProvider.get()));
        // Resolution chain: the updater pulls the shared BudsState and CommandSender plus the
        // memoized AwsOtaReporter, which itself pulls BudsState and CloudService. The updater and
        // the reporter therefore hold one BudsState.
        otaUpdaterProvider = DoubleCheck.provider(() -> appModule.provideOtaUpdater(
                budsStateProvider.get(), commandSenderProvider.get(), awsOtaReporterProvider.get()));

        // The factory receives the viewModels map object itself, which is still empty at this
        // point. The map is filled by bindViewModels below, and the factory is constructed only on
        // the first get().
        viewModelFactoryProvider = DoubleCheck.provider(() -> new ViewModelFactory(viewModels));
        fragmentFactoryProvider = DoubleCheck.provider(() -> new DaggerPriroVexFactory(fragments));
        // The second map passed is empty, so an injector can be found only through the class-keyed
        // map that bindInjectors fills.
        androidInjectorProvider = DoubleCheck.provider(() ->
                DispatchingAndroidInjector_Factory.newInstance(injectors, new LinkedHashMap<>()));

        // These calls come last because their entries capture the provider fields above. Several
        // pass a provider object straight to a factory, which would receive null if that field
        // were still unassigned.
        bindViewModels();
        bindFragments();
        bindInjectors();
    }

    /**
     * Entry point: set the application, optionally a module, then call build().
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * View models by class, for ui.viewmodel.ViewModelFactory; a new one on each request.
     */
    private void bindViewModels() {
        // The factory classes used in this map receive providers rather than resolved objects and
        // resolve them themselves. widen lets their narrower provider type fit the map's Provider
        // of ViewModel.
        viewModels.put(app.teldevik.viewmodel.DeviceInfoViewModel.class, widen(CommunicationHandlerFactory.create(deviceSettingsControllerProvider)));
        // A no-argument constructor reference works as a provider: each get() makes a new view
        // model with no dependencies.
        viewModels.put(setupnav.SetupNavViewModel.class, setupnav.SetupNavViewModel::new);
        viewModels.put(viewmodel.ProductSelectorViewModel.class, viewmodel.ProductSelectorViewModel::new);
        // A lambda entry resolves its dependencies on each get(). Those dependencies are the
        // shared memoized objects, so only the view model itself is new.
        viewModels.put(app.factory.ConfigViewModel.class, () -> new app.factory.ConfigViewModel(configurationProvider.get()));
        viewModels.put(app.legal.LegalAcceptanceViewModel.class, () -> new app.legal.LegalAcceptanceViewModel(
                contextProvider.get(), appSettingsProvider.get(), supportPreferencesProvider.get()));
        // RegistrationManager comes from its own getInstance, not from this graph.
        viewModels.put(app.viewmodel.RegistrationViewModel.class, () -> new app.viewmodel.RegistrationViewModel(app.mimero.cloud.RegistrationManager.getInstance()));
        viewModels.put(app.settingsui.ConnectedSettingsViewModel.class, () -> new app.settingsui.ConnectedSettingsViewModel(supportPreferencesProvider.get(), budsStateProvider.get()));
        viewModels.put(app.settingsui.WorldViewModel.class, () -> new app.settingsui.WorldViewModel(deviceSettingsControllerProvider.get(), supportPreferencesProvider.get(), configurationProvider.get()));
        viewModels.put(app.settingsui.VolumeViewModel.class, () -> new app.settingsui.VolumeViewModel(budsStateProvider.get(), deviceSettingsControllerProvider.get(), supportPreferencesProvider.get()));
        viewModels.put(app.settingsui.SincViewModel.class, () -> new app.settingsui.SincViewModel(contextProvider.get(), deviceSettingsControllerProvider.get(), budsStateProvider.get(), supportPreferencesProvider.get()));
        viewModels.put(app.settingsui.EqViewModel.class, () -> new app.settingsui.EqViewModel(contextProvider.get(), deviceSettingsControllerProvider.get(), budsStateProvider.get(), supportPreferencesProvider.get()));
        viewModels.put(app.settingsui.FocusViewModel.class, () -> new app.settingsui.FocusViewModel(deviceSettingsControllerProvider.get()));
        viewModels.put(app.settingsui.LocationViewModel.class, () -> new app.settingsui.LocationViewModel(deviceSettingsControllerProvider.get(), contextProvider.get(), supportPreferencesProvider.get()));
        viewModels.put(app.support.SupportViewModel.class, () -> new app.support.SupportViewModel(zendeskManagerProvider.get()));
        viewModels.put(app.pairing.PairingSearchViewModel.class, widen(app.pairing.DeviceControllerFactory.create(budsStateProvider, bluetoothStatusMonitorProvider, iqBudsBluetoothManagerProvider)));
        viewModels.put(app.pairing.ConnectingTimeoutViewModel.class, widen(app.pairing.SettingsControllerFactory.create(budsStateProvider)));
        viewModels.put(bluetoothsettings.BluetoothSettingsViewModel.class, () -> new bluetoothsettings.BluetoothSettingsViewModel(budsStateProvider.get()));
        viewModels.put(viewmodel.MaxPairingHelpViewModel.class, viewmodel.MaxPairingHelpViewModel::new);
        viewModels.put(viewmodel.ProductInfoViewModel.class, viewmodel.ProductInfoViewModel::new);
        viewModels.put(viewmodel.ChargeBudsViewModel.class, () -> new viewmodel.ChargeBudsViewModel(contextProvider.get()));
        viewModels.put(viewmodel.ChargeCaseViewModel.class, () -> new viewmodel.ChargeCaseViewModel(contextProvider.get()));
        // DeviceSessionFactory receives five providers. Any controller or reporter it resolves is
        // the shared memoized one, not a new object.
        viewModels.put(app.teldevik.viewmodel.TeldeVikViewModel.class, widen(app.teldevik.viewmodel.DeviceSessionFactory.create(contextProvider,
                appSettingsProvider, appUpdateManagerProvider, deviceSettingsControllerProvider, awsOtaReporterProvider)));
        viewModels.put(app.teldevik.viewmodel.BudsStatusViewModel.class, widen(app.teldevik.viewmodel.ContextBoundFactory.create(contextProvider)));
        viewModels.put(app.teldevik.viewmodel.LearnViewModel.class, widen(app.teldevik.viewmodel.SettingsStateFactory.create(budsStateProvider, supportPreferencesProvider)));
        viewModels.put(app.teldevik.viewmodel.DeviceTypeViewModel.class, widen(app.teldevik.viewmodel.SettingsSessionFactory.create(budsStateProvider, supportPreferencesProvider)));
        viewModels.put(app.viewmodel.SettingsViewModel.class, () -> new app.viewmodel.SettingsViewModel(supportPreferencesProvider.get()));
        viewModels.put(app.viewmodel.CollectionViewModel.class, () -> new app.viewmodel.CollectionViewModel(collectionRepositoryProvider.get()));
        viewModels.put(app.viewmodel.CollectionListViewModel.class, () -> new app.viewmodel.CollectionListViewModel(collectionRepositoryProvider.get()));
        viewModels.put(app.viewmodel.ProductViewModel.class, () -> new app.viewmodel.ProductViewModel(collectionRepositoryProvider.get()));
        viewModels.put(app.raltatia.TapTouchSettingsViewModel.class, () -> new app.raltatia.TapTouchSettingsViewModel(
                budsStateProvider.get(), deviceSettingsControllerProvider.get()));
        viewModels.put(app.raltatia.TapTouchActionsViewModel.class, () -> new app.raltatia.TapTouchActionsViewModel(
                contextProvider.get(), deviceSettingsControllerProvider.get(), budsStateProvider.get()));
        // The three OTA view models all receive the one memoized OtaUpdater and whatever
        // DalmeTecManager the application's getter returns.
        viewModels.put(app.factory.OtaUpdateViewModel.class, () -> new app.factory.OtaUpdateViewModel(otaUpdaterProvider.get(), dalmeTecManagerProvider.get()));
        viewModels.put(app.factory.OtaProgressViewModel.class, () -> new app.factory.OtaProgressViewModel(otaUpdaterProvider.get(), dalmeTecManagerProvider.get()));
        viewModels.put(app.factory.OtaScanViewModel.class, () -> new app.factory.OtaScanViewModel(dalmeTecManagerProvider.get(), otaUpdaterProvider.get()));
    }

    /**
     * Fragments with constructor arguments, for the fragment factory; a new one on each request.
     */
    private void bindFragments() {
        // Each entry builds a new fragment with its dependencies passed to the constructor. A
        // fragment whose only constructor takes arguments cannot be recreated by the default
        // no-argument path, so it must come from a fragment factory.
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.ProductSelectorFragment.class, widen(app.setup.ProductSelectorFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.ChargeInstructionsFragment.class, widen(app.setup.ChargeInstructionsFragmentFactory.create(analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.UnpackTheBoxFragment.class, widen(app.setup.UnpackTheBoxFragmentFactory.create(analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.ota.fragment.OtaBenefitsFragment.class, widen(app.ota.ui.OtaBenefitsFragmentFactory.create(analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.ota.fragment.OtaNfmiErrorFragment.class, widen(app.ota.ui.OtaNfmiErrorFragmentFactory.create(analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.ota.fragment.OtaPlugInCaseFragment.class, widen(app.ota.ui.PlugInCaseFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        // Passing viewModelFactoryProvider.get() gives every such fragment the same memoized
        // ViewModelFactory, and so the same viewModels map.
        fragments.put(com.mimero.iqbudsapp.ui.world.fragment.WorldFragment.class, () -> new com.mimero.iqbudsapp.ui.world.fragment.WorldFragment(viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.world.fragment.WorldVolumeFragment.class, () -> new com.mimero.iqbudsapp.ui.world.fragment.WorldVolumeFragment(viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.world.fragment.WorldSincFragment.class, () -> new com.mimero.iqbudsapp.ui.world.fragment.WorldSincFragment(viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.world.fragment.WorldEQFragment.class, () -> new com.mimero.iqbudsapp.ui.world.fragment.WorldEQFragment(viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.world.fragment.WorldFocusFragment.class, () -> new com.mimero.iqbudsapp.ui.world.fragment.WorldFocusFragment(viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.world.fragment.LocationSelectorFragment.class, () -> new com.mimero.iqbudsapp.ui.world.fragment.LocationSelectorFragment(viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.common.fragment.IQBudsFirmwareUpdateRequiredFragment.class, () -> new com.mimero.iqbudsapp.ui.common.fragment.IQBudsFirmwareUpdateRequiredFragment(analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.support.fragment.SupportFragment.class, widen(support.SupportFragment_Factory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        // SupportArticleFragment receives the shared ZendeskManager, the same one SupportViewModel
        // is built with.
        fragments.put(com.mimero.iqbudsapp.ui.support.fragment.SupportArticleFragment.class, widen(support.SupportArticleFragment_Factory.create(analyticsTrackerProvider, zendeskManagerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.BeforeYouBeginFragment.class, widen(app.setup.BeforeYouBeginFragmentFactory.create(analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.ProductInfoFragment.class, widen(app.setup.ProductInfoFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.SetupPagerFragment.class, widen(app.setup.SetupPagerFragmentFactory.create(analyticsTrackerProvider, permissionCheckerProvider, bluetoothStatusMonitorProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.MaxPairingHelpPagerFragment.class, widen(app.setup.MaxPairingHelpPagerFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.TapControlsFragment.class, widen(app.setup.TapControlsFragmentFactory.create(analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.BluetoothSettingsFragment.class, widen(app.setup.BluetoothSettingsFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        // The pairing fragments receive only the view-model factory; no AnalyticsTracker is passed
        // to them here.
        fragments.put(com.mimero.iqbudsapp.ui.pairing.fragment.PairingFragment.class, () -> new com.mimero.iqbudsapp.ui.pairing.fragment.PairingFragment(viewModelFactoryProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.pairing.fragment.PairingConnectingFragment.class, () -> new com.mimero.iqbudsapp.ui.pairing.fragment.PairingConnectingFragment(viewModelFactoryProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.charge.fragment.ChargeBudsFragment.class, () -> new com.mimero.iqbudsapp.ui.charge.fragment.ChargeBudsFragment(viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.charge.fragment.ChargeCaseFragment.class, () -> new com.mimero.iqbudsapp.ui.charge.fragment.ChargeCaseFragment(viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.legal.fragment.LegalFragment.class, widen(app.legal.LegalFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.register.fragment.RegisterFragment.class, () -> new com.mimero.iqbudsapp.ui.register.fragment.RegisterFragment(viewModelFactoryProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.setup.fragment.CongratulationsFragment.class, widen(app.setup.CongratulationsFragmentFactory.create(analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikFragment.class, () -> new com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikFragment(
                viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikInfoFragment.class, () -> new com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikInfoFragment(
                viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikTipChangingTechniqueFragment.class, () -> new com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikTipChangingTechniqueFragment(
                viewModelFactoryProvider.get()));
        fragments.put(com.mimero.iqbudsapp.ui.store.fragment.StoreIntroFragment.class, widen(app.store.StoreIntroFragmentFactory.create(viewModelFactoryProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.store.fragment.StoreCollectionListFragment.class, widen(app.store.StoreCollectionListFragmentFactory.create(viewModelFactoryProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.store.fragment.StoreProductListFragment.class, widen(app.store.StoreProductListFragmentFactory.create(viewModelFactoryProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.store.fragment.StoreProductFragment.class, widen(app.store.StoreProductFragmentFactory.create(viewModelFactoryProvider)));
        // TapTouchFragment also appears in the injectors map. This entry constructs it, and that
        // one sets its members.
        fragments.put(com.mimero.iqbudsapp.ui.taptouch.fragment.TapTouchFragment.class, widen(prirovex.TapTouchFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.ota.fragment.OtaPlaceBudsFragment.class, widen(app.ota.ui.PlaceBudsFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.ota.fragment.OtaProgressFragment.class, widen(app.ota.ui.ProgressFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.ota.fragment.OtaSuccessFragment.class, widen(app.ota.ui.OtaSuccessFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.ota.fragment.OtaErrorFragment.class, widen(app.ota.ui.OtaErrorFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.ota.fragment.OtaReconnectTimeoutErrorFragment.class, widen(app.ota.ui.ReconnectTimeoutErrorFragmentFactory.create(viewModelFactoryProvider, analyticsTrackerProvider)));
        fragments.put(com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikLearnFragment.class, () -> new com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikLearnFragment(
                viewModelFactoryProvider.get(), analyticsTrackerProvider.get()));
    }

    /**
     * Injectors by class, for the DispatchingAndroidInjector that AndroidInjection and
     * AndroidSupportInjection ask.
     */
    private void bindInjectors() {
        // Each lambda is a MembersInjector that sets the activity's dependencies through its
        // setters. The activity also receives the shared dispatcher itself.
        injectors.put(SplashActivity.class, injector((SplashActivity activity) -> {
            activity.setPreferencesManager(supportPreferencesProvider.get());
            activity.setPermissionManager(permissionCheckerProvider.get());
            activity.setIqBudsApplication(applicationProvider.get());
            activity.setAndroidInjector(androidInjectorProvider.get());
        }));
        injectors.put(com.mimero.iqbudsapp.ui.setup.activity.SetupActivity.class,
                injector((com.mimero.iqbudsapp.ui.setup.activity.SetupActivity activity) -> {
            activity.setPreferencesManager(supportPreferencesProvider.get());
            activity.setAndroidInjector(androidInjectorProvider.get());
        }));
        // MainActivity's dependencies are assigned to its fields directly rather than through
        // setters. Its communication field receives the shared DeviceSettingsController.
        injectors.put(MainActivity.class, injector((MainActivity activity) -> {
            activity.androidInjector = androidInjectorProvider.get();
            activity.communication = deviceSettingsControllerProvider.get();
            activity.budsState = budsStateProvider.get();
            activity.preferences = supportPreferencesProvider.get();
            activity.analyticsTracker = analyticsTrackerProvider.get();
            activity.viewModelFactory = viewModelFactoryProvider.get();
        }));
        // The service's injector is given providers, so the shared controller, BudsState and
        // uploader are resolved through them.
        injectors.put(BluetoothService.class, injector(BluetoothServiceMembersInjector.create(
                deviceSettingsControllerProvider, budsStateProvider, statisticsUploaderProvider)));
        // Links the fragments map to the nav host: the host's injector receives the provider of
        // the factory built over that map.
        injectors.put(InjectingNavHostFragment.class, injector(new InjectingNavHostFragmentInjector(fragmentFactoryProvider)));
        injectors.put(app.setup.SetupNavFragment.class, injector(new app.setup.BeforeYouBeginMembersInjector(viewModelFactoryProvider)));
        injectors.put(app.pelvedor.PelveDorFragment.class, injector((app.pelvedor.PelveDorFragment fragment) ->
                fragment.viewModelFactory = viewModelFactoryProvider.get()));
        injectors.put(com.mimero.iqbudsapp.ui.setup.fragment.SetupPageFragment.class, injector(new app.setup.SetupPageFragmentMembersInjector(analyticsTrackerProvider)));
        injectors.put(app.torvanix.ActivateFragment.class, injector(new app.torvanix.CommunicatorInjector(deviceSettingsControllerProvider)));
        injectors.put(com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikFirmwareReleaseNotesFragment.class,
                injector((com.mimero.iqbudsapp.ui.teldevik.fragment.TeldeVikFirmwareReleaseNotesFragment fragment) ->
                        fragment.viewModelFactory = viewModelFactoryProvider.get()));
        injectors.put(com.mimero.iqbudsapp.ui.taptouch.fragment.TapTouchFragment.class,
                injector(new prirovex.TapTouchFragmentMembersInjector(viewModelFactoryProvider, analyticsTrackerProvider)));
        // Each Tap-Touch page receives the shared ViewModelFactory, the same one TapTouchFragment
        // is given, so both obtain view models through one factory.
        injectors.put(pages.TapTouchPageFragment.class,
                injector((pages.TapTouchPageFragment page) -> page.viewModelFactory = viewModelFactoryProvider.get()));
        injectors.put(com.mimero.iqbudsapp.demo.DemoActivity.class, injector((com.mimero.iqbudsapp.demo.DemoActivity activity) -> {
            activity.setAndroidInjector(androidInjectorProvider.get());
            activity.setPreferencesManager(supportPreferencesProvider.get());
            activity.setPermissionManager(permissionCheckerProvider.get());
        }));
    }

    /**
     * Gives the application the shared ActivityStateLogger as its lifecycle callbacks, plus the
     * same dispatcher the activities receive.
     */
    public void injectIQBudsApplication(IQBudsApplication application) {
        IQBudsApplicationInjector.injectLifecycleCallbacks(application, activityStateLoggerProvider.get());
        IQBudsApplicationInjector.injectDispatchingInjector(application, androidInjectorProvider.get());
    }

    /**
     * Adapts a MembersInjector to dagger-android. The returned provider always yields the same
     * factory, which ignores the instance passed to create and returns an AndroidInjector whose
     * inject just calls injectMembers on whatever it receives. For example, the dispatcher asked
     * to inject a SplashActivity finds this factory under that class and runs the setter lambda on
     * the activity.
     */
    private static <T> Provider<AndroidInjector.Factory<?>> injector(MembersInjector<T> membersInjector) {
        AndroidInjector.Factory<T> factory = instance -> membersInjector::injectMembers;
        return () -> factory;
    }

    /**
     * Provider only returns values, so a provider of a subtype can stand where a provider of its
     * supertype is expected. The cast changes only the static type, and because of erasure nothing
     * is checked at runtime.
     */
    @SuppressWarnings("unchecked")
    private static <T> Provider<T> widen(Provider<? extends T> provider) {
        return (Provider<T>) provider;
    }

    public static final class Builder {
        private IQBudsApplication application;
        private AppModule appModule;

        private Builder() {
        }

        /**
         * A null argument is rejected at once by Preconditions.checkNotNull, which throws a
         * NullPointerException.
         */
        public Builder application(IQBudsApplication application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * The application is required even when a module is supplied, and build() throws if it was
         * never set. For example, builder().application(app).build() creates new AppModule(app),
         * while builder().application(app).appModule(m).build() uses m, and app is then only
         * checked, not passed on.
         */
        public AppComponentImpl build() {
            Preconditions.checkBuilderRequirement(application, IQBudsApplication.class);
            if (appModule == null) {
                appModule = new AppModule(application);
            }
            return new AppComponentImpl(appModule);
        }
    }
}
