/*
 * Prepares the database for the selected language and then returns to the splash screen. If the
 * language's feature module is installed, its ModuleLoader activity runs and reports back. If a
 * zip was downloaded earlier, it is extracted. Otherwise a Play split install is requested, and
 * its status updates are tracked. Install failure, cancellation, a foreign session or a 12-second
 * timeout all switch to downloading the zip from Firebase Storage. Successful or failed extraction
 * ends in onExtractionDone; a failed download shows an error and finishes. hostActivity becomes
 * null in finish(), and late callbacks check it before doing any work.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.ImageLoaderAdapter;
import app.binding.ActivityLanguageLoaderBinding;
import app.tasks.LanguageDbExtractor;

import uploads.LanguageListCallback;
import uploads.SplashLoadCallback;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.SpeedyLinearLayoutManager;

import com.seltavik.cc.desserts.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.android.play.core.splitcompat.SplitCompat;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

import config.LanguageRegistry;

import com.google.android.gms.tasks.Task;

public class LanguageLoader extends AppCompatActivity {

    /**
     * The timeout is posted as 15 × 1000 − 3000 = 12000 ms after a module install request.
     */
    private final long timeoutSeconds = 15L;
    private SplitInstallManager splitManager;
    /**
     * A sessionId of 0 means no install session is known yet. Until one is, onModuleStatusChanged
     * ignores updates from other sessions.
     */
    private int sessionId = 0;
    private SplitInstallStateUpdatedListener moduleListener;
    /**
     * storageDownloadStarted makes sure the storage download runs at most once. moduleLaunched
     * stops the timeout from falling back once the ModuleLoader has started.
     */
    private boolean moduleRequested, moduleLaunched, storageDownloadStarted;
    private Bundle intentExtras;
    private ImageLoaderAdapter languageAdapter;
    private ActivityLanguageLoaderBinding binding;
    private FirebaseStorage firebaseStorage;
    private Activity hostActivity;
    private String languageModule;
    private SharedPreferences appPrefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Adopts the id of any in-progress session that is in status 2, so its later updates match in
     * onModuleStatusChanged. It does nothing once fallbackToStorage has cleared the manager.
     */
    private void listenForInstalledModules() {
        if (splitManager == null) return;
        splitManager.getSessionStates()
                .addOnCompleteListener(this::onModuleStatesLoaded);
    }

    private FirebaseStorage getStorage() {
        FirebaseStorage storage = firebaseStorage;
        if (storage == null) {
            storage = FirebaseStorage.getInstance();
            firebaseStorage = storage;
        }
        return storage;
    }

    private void downloadDbFromStorage(FirebaseStorage storage, String storageDbPath,
                                       String localDbPath) {
        // The flag is set before the async request, so a fallback triggered meanwhile does not
        // start a second download.
        storageDownloadStarted = true;
        StorageReference storageRef = storage.getReference()
                .child(storageDbPath);
        File localFile = new File(localDbPath);
        //initialise folders if does not exist
        new File(localFile.getParent()).mkdirs();
        if (localFile.exists()) {
            localFile.delete();
        }
        // The whole file is read into memory with a limit of 15728640 bytes (15 × 1024 × 1024). A
        // larger file reaches the failure listener.
        storageRef.getBytes(15728640L)
                .addOnSuccessListener((bytes) -> saveDownloadedFile(storageDbPath, localFile, bytes))
                .addOnFailureListener((exception) -> onDownloadFailed(storageDbPath, exception));
    }

    /**
     * For the language "fr" this gives filesDir/storageDB/fr/chefchili.zip. That same path is
     * checked on the next launch, so a kept zip skips the download.
     */
    private String getLocalDbPath(String appLanguageName) {
        return getFilesDir() + "/storageDB/"
                + appLanguageName + "/chefchili.zip";
    }

    private String getStorageDbPath(String appLanguageName) {
        // Builds the object path inside the Storage bucket, for example
        // app_database/365/fr/chefchili.zip.
        return "app_database/365/" + appLanguageName + "/chefchili.zip";
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_language_loader);
    }

    private void onModuleStatesLoaded(Task<List<SplitInstallSessionState>> moduleStatesResult) {
        if (moduleStatesResult.isSuccessful()) {
            for (SplitInstallSessionState state : (List<SplitInstallSessionState>) moduleStatesResult.getResult()) {
                // If several sessions are in this status, the last one in the list wins.
                if (state.status() == 2) {
                    setSessionId(state.sessionId());
                }
            }
        }
    }

    /**
     * Write errors are only printed. Extraction then runs only if the activity has not finished.
     */
    private void saveDownloadedFile(String storageDbPath, File localFile, byte[] result) {
        System.out.println("Storage: success file- " + storageDbPath);
        try {
            FileOutputStream fos = new FileOutputStream(localFile);
            fos.write(result);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (hostActivity != null) extractLocalDb(localFile);
    }

    private void onDownloadFailed(String storageDbPath, Exception exception) {
        storageDownloadStarted = false;
        System.out.println("Storage: failed- " + storageDbPath + " error:" + exception);
        onDownloadFailedExit();
    }

    //start:> session id
    private void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * A value of -6 shows a network error and re-queries the sessions without falling back. Any
     * other value re-queries and also starts the storage download.
     */
    private void onInstallFailure(Exception exception) {
        System.out.println("splitInstall: failure, get error " + exception);
        switch (exception.hashCode()) {
            case -6:
                AppUtils.showNetworkError(this, null);
                listenForInstalledModules();
                break;

            case -1:
                listenForInstalledModules();
            default:
                listenForInstalledModules();
                fallbackToStorage();
                break;
        }
    }

    //end:< session id

    //scroll to last position of RecyclerView
    private void scrollToLastItem() {
        binding.languageRecycler.smoothScrollToPosition(languageAdapter.getItemCount() - 1);
    }

    /**
     * For the current session, status 5 launches the module's loader, and status 6 or 7 falls back
     * to storage. Other statuses are ignored. An update from a different session, once an id is
     * known, also triggers the fallback.
     */
    private void onModuleStatusChanged(SplitInstallSessionState state) {
        //if session is matching
        if (state.sessionId() == sessionId) {
            switch (state.status()) {
                case 6:
                    fallbackToStorage();
                    break;

                case 5:
                    if (hostActivity != null) {
                        launchModuleLoader(languageModule);
                    }
                    break;

                case 7:
                    fallbackToStorage();
                    break;
            }
        } else if (sessionId != 0) {
            fallbackToStorage();
        }
    }

    /**
     * Falls back only while the activity is alive and the ModuleLoader has not started.
     * fallbackToStorage's own flag prevents a duplicate download.
     */
    private void onModuleTimeout() {
        System.out.println("Module not responded till 12 seconds");
        if (hostActivity != null && !moduleLaunched) {
            fallbackToStorage();
        }
    }

    /**
     * LanguageDbExtractor receives the zip stream and the launch extras. Its completion result is
     * routed to onExtractionDone.
     */
    private void extractLocalDb(File localDbFile) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(localDbFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        new LanguageDbExtractor(
                this,
                inputStream,
                intentExtras,
                new SplashLoadCallback() {
                    @Override
                    public void onFinished(boolean extractionComplete) {
                        onExtractionDone(extractionComplete);
                    }

                    @Override
                    public void onStarted() {
                    }
                }).start();
    }

    private void requestModuleInstall(String moduleName) {
        SplitInstallRequest request = SplitInstallRequest.newBuilder()
                .addModule(moduleName)
                .build();
        // The success value is the install session id. It is stored so that status updates can be
        // matched to this request.
        splitManager.startInstall(request)
                .addOnSuccessListener(this::setSessionId)
                .addOnFailureListener(this::onInstallFailure);
    }

    //load list of languages which are downloaded and ready to use
    private void loadLocalLanguageList() {
        // Collects at most 50 entry names from the download directory. The list is shown only when
        // that directory can be listed.
        ArrayList<String> nameList = new ArrayList<>();
        String path = GlobalApplication.getDownloadDirPath(this);
        File root = new File(path);
        try {
            if (root.listFiles() != null) {
                for (File f : root.listFiles()) {
                    nameList.add(f.getName());
                    if (nameList.size() >= 50) {
                        break;
                    }
                }
                setupRecycler(false, null, nameList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is horizontal, and the adapter's callbacks scroll to either end. The initial scroll
     * to the last item is posted, so it runs after the adapter is attached.
     */
    private void setupRecycler(boolean fromHome, int[] indexSet,
                               ArrayList<String> languageList) {
        binding.languageRecycler.setHasFixedSize(true);
        binding.languageRecycler.setLayoutManager(
                new SpeedyLinearLayoutManager(
                        this,
                        LinearLayoutManager.HORIZONTAL,
                        false,
                        true
                )
        );
        languageAdapter = new ImageLoaderAdapter(
                this,
                fromHome,
                indexSet,
                languageList,
                new LanguageListCallback() {
                    @Override
                    public void onScrollToTop(int i) {
                        binding.languageRecycler.smoothScrollToPosition(0);
                    }

                    @Override
                    public void onScrollToBottom(int i) {
                        binding.languageRecycler.smoothScrollToPosition(languageAdapter.getItemCount() - 1);
                    }
                }
        );
        binding.languageRecycler.setAdapter(languageAdapter);
        binding.languageRecycler.post(this::scrollToLastItem);
    }

    //after extraction is done
    private void onExtractionDone(boolean extractionSuccess) {
        //save parameters if extraction is done
        if (extractionSuccess) {
            //at the end save all parameters
            prefsEditor.putString("sp_selected_app_language",
                            intentExtras.getString("sp_selected_app_language"))
                    .putString("sp_selected_app_language_path_part",
                            intentExtras.getString("sp_selected_app_language_path_part"))
                    .putString("sp_selected_app_language_locale",
                            intentExtras.getString("sp_selected_app_language_locale"))
                    .putLong("sp_cross_app_last_check_time", -1)
                    .putBoolean("sp_module_extracted", true)
                    //get latest module extracted version
                    .putInt("sp_module_extracted_version",
                            intentExtras.getInt("sp_module_extracted_version"))
                    .putBoolean("is_language_preference_asked", true)
                    .putBoolean("is_user_language_added_to_firebase", false)
                    .apply();
            //apply extracted locale
            AppUtils.applySavedLocale(this);
        }
        startActivity(
                AppUtils.createSplashIntent(
                        this,
                        2
                )
        );
        finish();
    }

    /**
     * Unregistering and clearing the split manager stops any further module updates from reacting.
     * The download starts only if none is running and the activity is alive.
     */
    private void fallbackToStorage() {
        System.out.println("Module loading failed, checking db from storage");
        if (splitManager != null)
            splitManager.unregisterListener(moduleListener);
        splitManager = null;
        moduleListener = null;
        if (!storageDownloadStarted && hostActivity != null)
            downloadDbFromStorage(
                    getStorage(),
                    getStorageDbPath(languageModule),
                    getLocalDbPath(languageModule)
            );
    }

    private void launchModuleLoader(String languagePath) {
        moduleLaunched = true;
        try {
            // For the path part "fr", the class name is com.ev.languagefr.ModuleLoader inside this
            // package. Its result comes back under request code 2015.
            final String language_pack_loader =
                    "com.ev.language" + languagePath +
                            ".ModuleLoader";
            Intent intent = new Intent()
                    .setClassName(getPackageName(), language_pack_loader);
            intent.putExtras(intentExtras);
            intent.putExtra(
                    "sp_selected_app_language_path_part",
                    languagePath
            );
            startActivityForResult(intent, 2015);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When launched from the splash screen, "destroySplash" is saved as true before the activity
     * finishes.
     */
    private void onDownloadFailedExit() {
        AppUtils.showToastResId(this, R.string.download_error_msg);
        if (intentExtras != null &&
                intentExtras.getBoolean("is_from_splash")) {
            prefsEditor.putBoolean("destroySplash", true)
                    .apply();
        }
        finish();
    }

    private void initLanguage() {
        hostActivity = this;
        appPrefs = GlobalApplication.getAppPrefs(this);
        prefsEditor = appPrefs.edit();
        intentExtras = getIntent().getExtras();
        // A missing key becomes an empty string. The registry then maps that key to the split
        // module name used for the install check and request.
        String selectedLanguage = intentExtras.getString("bk_language_module_key");
        if (selectedLanguage == null) {
            selectedLanguage = "";
        }
        languageModule = selectedLanguage;
        String selectedModuleName = LanguageRegistry.LanguageModuleNames.get(languageModule);
        //initialise split manager
        splitManager = SplitInstallManagerFactory.create(this);
        //set listener to monitor module changes
        moduleListener = this::onModuleStatusChanged;
        //check if module already exist
        if (splitManager.getInstalledModules().contains(selectedModuleName)) {
            System.out.println("Module already exist, starting extraction");
            launchModuleLoader(languageModule);
        } else {
            //check if file exist
            File localDbZipFile = new File(getLocalDbPath(languageModule));
            if (localDbZipFile.exists()) {
                System.out.println("Local Storage DB exists, starting extraction");
                extractLocalDb(localDbZipFile);
            } else {
                System.out.println("Module not exist, loading module");
                moduleRequested = true;
                //request module install
                requestModuleInstall(selectedModuleName);
            }
        }
        //register listener here so that module state change can be tracked
        if (splitManager != null) splitManager.registerListener(moduleListener);
        //load local list
        loadLocalLanguageList();
        //start timeout
        if (moduleRequested) {
            new Handler().postDelayed(
                    this::onModuleTimeout,
                    (timeoutSeconds * 1000) - 3000
            );
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // SplitCompat lets this activity reach the code and resources of modules installed while
        // the app is running, which launchModuleLoader needs.
        SplitCompat.install(this);
    }

    /**
     * Clearing hostActivity and moduleLaunched makes pending download, status and timeout
     * callbacks do nothing. The listener is removed so the manager stops calling back.
     */
    @Override
    public void finish() {
        super.finish();
        hostActivity = null;
        moduleLaunched = false;
        if (splitManager != null) {
            splitManager.unregisterListener(moduleListener);
            splitManager = null;
        }
        moduleListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or without "bk_is_module_extracted", counts as a failed
        // extraction.
        if (requestCode == 2015) {
            boolean extractionSuccess = false;
            if (data != null) {
                extractionSuccess = data.getBooleanExtra("bk_is_module_extracted", false);
            }
            onExtractionDone(extractionSuccess);
        }
    }

    @Override
    //create activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be bound first, because initLanguage ends up in setupRecycler, which
        // uses binding.
        bindLayout();
        initLanguage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
