/*
 * Each provide method returns one dependency. Some hand back objects the application already holds
 * or that a class's getInstance returns; the others construct a new object on every call from the
 * arguments given. Sharing therefore depends on the caller keeping results: AppComponentImpl calls
 * these methods through its providers and passes in dependencies it has already resolved. A
 * method's parameters are the other objects it needs, never things it builds itself.
 */
package app.di;

import android.content.Context;

import com.mimero.iqbudsapp.application.IQBudsApplication;
import com.mimero.iqbudsapp.communication.CommandSender;
import com.mimero.iqbudsapp.communication.DeviceSettingsController;
import com.mimero.iqbudsapp.communication.MimeroConfiguration;
import com.mimero.iqbudsapp.communication.MimeroDriver;
import com.mimero.iqbudsapp.communication.OtaUpdater;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothStatusMonitor;
import com.mimero.iqbudsapp.communication.bluetooth.StatisticsUploader;
import com.mimero.iqbudsapp.communication.dalmetec.DalmeTecManager;
import com.mimero.iqbudsapp.communication.iqbuds.IqBudsBluetoothManager;
import com.mimero.iqbudsapp.model.settings.BudsState;

import app.analytics.AnalyticsTracker;
import app.diagnostics.ActivityStateLogger;
import app.mimero.cloud.CloudService;
import app.model.AppSettings;
import app.shop.CollectionRepository;
import app.support.prefs.SupportPreferences;
import app.update.AppUpdateManager;
import app.update.AwsOtaReporter;
import permission.PermissionChecker;
import standin.shop.StandInShop;

/**
 * Builds the application-wide objects from their constructors; the component keeps one of each.
 */
public class AppModule {

    private final IQBudsApplication application;

    /**
     * The module keeps this one application for its whole life, and every constructor below that
     * needs a Context receives this object.
     */
    public AppModule(IQBudsApplication application) {
        this.application = application;
    }

    public IQBudsApplication provideApplication() {
        return application;
    }

    /**
     * The application itself is returned as the Context, so objects built with it hold the
     * application context rather than an activity's.
     */
    public Context provideContext() {
        return application;
    }

    /**
     * Configuration, app settings and the DalmeTecManager all come from the application's getters,
     * so the module builds none of them.
     */
    public MimeroConfiguration provideConfiguration() {
        return application.getConfiguration();
    }

    public AppSettings provideAppSettings() {
        return application.getAppInitializer();
    }

    public DalmeTecManager provideDalmeTecManager() {
        return application.getStreamService();
    }

    /**
     * The driver and the CloudService come from their classes' getInstance, not from a constructor
     * here.
     */
    public MimeroDriver provideDriver() {
        return MimeroDriver.getInstance();
    }

    public CloudService provideCloudService() {
        return CloudService.getInstance();
    }

    /**
     * From here on each method constructs a new object per call. A caller that wants one shared
     * instance must keep the result, as AppComponentImpl does by memoizing.
     */
    public CommandSender provideCommandSender(MimeroDriver driver) {
        return new CommandSender(driver);
    }

    public BudsState provideBudsState() {
        return new BudsState();
    }

    /**
     * The controller receives the configuration, state and sender the caller resolved, with the
     * application added here. With AppComponentImpl these are the shared instances, not fresh
     * ones.
     */
    public DeviceSettingsController provideDeviceSettingsController(MimeroConfiguration configuration,
            BudsState budsState, CommandSender commandSender) {
        return new DeviceSettingsController(application, configuration, budsState, commandSender);
    }

    public StatisticsUploader provideStatisticsUploader(MimeroConfiguration configuration, MimeroDriver driver) {
        return new StatisticsUploader(application, configuration, driver);
    }

    public SupportPreferences provideSupportPreferences() {
        return new SupportPreferences(application);
    }

    /**
     * PermissionChecker, like ZendeskManager below, sees whichever SupportPreferences the caller
     * passes in. AppComponentImpl passes the same memoized instance to both.
     */
    public PermissionChecker providePermissionChecker(SupportPreferences preferences) {
        return new PermissionChecker(application, preferences);
    }

    public AnalyticsTracker provideAnalyticsTracker() {
        return new AnalyticsTracker();
    }

    public AppUpdateManager provideAppUpdateManager() {
        return new AppUpdateManager(application);
    }

    public IqBudsBluetoothManager provideIqBudsBluetoothManager() {
        return new IqBudsBluetoothManager(application);
    }

    public BluetoothStatusMonitor provideBluetoothStatusMonitor() {
        return new BluetoothStatusMonitor(application);
    }

    public ActivityStateLogger provideActivityStateLogger() {
        return new ActivityStateLogger();
    }

    public helpdesk.ZendeskManager provideZendeskManager(SupportPreferences preferences) {
        // A new HelpCenterProvider is built alongside each ZendeskManager.
        return new helpdesk.ZendeskManager(preferences, new zendesk.support.HelpCenterProvider());
    }

    public AwsOtaReporter provideAwsOtaReporter(BudsState budsState, CloudService cloudService) {
        return new AwsOtaReporter(budsState, cloudService);
    }

    /**
     * The reporter is a parameter, so it must be resolved before the updater. The updater and the
     * reporter then work with the BudsState passed to each.
     */
    public OtaUpdater provideOtaUpdater(BudsState budsState, CommandSender commandSender, AwsOtaReporter otaReporter) {
        return new OtaUpdater(application, budsState, commandSender, otaReporter);
    }

    public CollectionRepository provideCollectionRepository() {
        // The repository is built around the shop returned by StandInShop.getInstance().
        return new CollectionRepository(StandInShop.getInstance());
    }
}
