package com.zalderen.family.view;

import static com.zalderen.family.AppDriver.click;
import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.onMain;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.AboutUsActivity;
import com.zalderen.family.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * App update: the server's newer version is offered on the main screen (and in About); without
 * the app store it is downloaded and handed to the package installer when it is this app, signed
 * as the installed one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AppUpdateTest {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final Signature OURS = new Signature("0a0b0c0d"), THEIRS = new Signature("01020304");
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    private final PackageManager pm = context.getPackageManager();
    private File apk;

    @Before
    public void start() throws Exception {
        app.start();
        // Robolectric keeps an app's external files outside its external storage: one root here,
        // as on a phone; and FileProvider's roots are read anew, as in a new process.
        ShadowEnvironment.setExternalStorageDirectory(context.getExternalFilesDir(null).toPath().getParent().getParent().getParent());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        apk = new File(context.getExternalFilesDir("apk"), "update.apk");
        // This app is installed signed with OURS; the phone has a package installer, and whether it
        // has the Xiaomi store is up to each test.
        shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{OURS};
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType(APK_TYPE);
        shadowOf(pm).addActivityIfNotPresent(installer);
        shadowOf(pm).addIntentFilterForActivity(installer, filter);
        shadowOf(context).checkActivities(true);
        shadowOf(pm).setCanRequestPackageInstalls(true);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** What the package manager reads from the downloaded archive. */
    private void downloadHolds(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{signature};
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), info);
    }

    private MainActivity main;

    private VersionCheckDialog offered(boolean force) throws Exception {
        app.backend.publishRelease("9.9.9", new byte[64 * 1024], force);
        main = app.signedInMain();
        waitFor("the update prompt", () -> dialog() instanceof VersionCheckDialog);
        VersionCheckDialog prompt = (VersionCheckDialog) dialog();
        assertEquals("9.9.9", ((TextView) prompt.findViewById(R.id.tv_version)).getText().toString());
        return prompt;
    }

    private Intent lastStart() {
        return onMain(() -> shadowOf(context).peekNextStartedActivity());
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        downloadHolds(context.getPackageName(), OURS);
        VersionCheckDialog prompt = offered(false);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.tv_cancel).getVisibility());
        click(prompt.findViewById(R.id.tv_update));

        waitFor("the installer", () -> lastStart() != null);
        Intent install = lastStart();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("100%", ((TextView) prompt.findViewById(R.id.tv_progress)).getText().toString());
        // Not forced: the download can be closed.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void aForcedUpdateHidesCancelAndClose() throws Exception {
        downloadHolds(context.getPackageName(), OURS);
        VersionCheckDialog prompt = offered(true);
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_cancel).getVisibility());
        click(prompt.findViewById(R.id.tv_update));
        waitFor("the installer", () -> lastStart() != null);
        assertEquals(View.GONE, prompt.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void withTheStoreTheUpdateOpensIt() throws Exception {
        shadowOf(pm).addActivityIfNotPresent(new ComponentName("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity"));
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(pm).addIntentFilterForActivity(new ComponentName("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity"), market);
        click(offered(false).findViewById(R.id.tv_update));
        Intent store = lastStart();
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        assertFalse(apk.exists());
    }

    @Test
    public void withoutLeaveToInstallAppsNothingIsDownloaded() throws Exception {
        shadowOf(pm).setCanRequestPackageInstalls(false);
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings$ManageAppExternalSourcesActivity");
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(pm).addActivityIfNotPresent(settings);
        shadowOf(pm).addIntentFilterForActivity(settings, filter);
        VersionCheckDialog prompt = offered(false);
        click(prompt.findViewById(R.id.tv_update));
        assertTrue(dialog() instanceof DWCustomDialog);
        click(dialog().findViewById(R.id.tv_confirm));

        // The user comes back from the settings page without allowing it.
        Intent asked = lastStart();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.getAction());
        onMain(() -> shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null));
        assertTrue(texts(main).contains("安装未知应用权限被禁止"));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_action).getVisibility());
        assertFalse(apk.exists());
    }

    /** Downloads from the prompt; the archive is deleted, and nothing is installed. */
    private void refusedDownload(VersionCheckDialog prompt) {
        click(prompt.findViewById(R.id.tv_update));
        waitFor("the download", () -> "100%".contentEquals(((TextView) prompt.findViewById(R.id.tv_progress)).getText()));
        waitFor("the archive deleted", () -> !apk.exists());
        assertNull(lastStart());
    }

    @Test
    public void onlyThisAppSignedAsInstalledIsInstalled() throws Exception {
        downloadHolds("com.example.other", OURS);
        refusedDownload(offered(false));

        // From About, the same version signed by someone else.
        downloadHolds(context.getPackageName(), THEIRS);
        AboutUsActivity about = open(AboutUsActivity.class);
        waitFor("the new version", () -> "有新版本可用".contentEquals(about.binding.tvVersionTip.getText()));
        click(about.binding.llUpdate);
        assertTrue(dialog() instanceof VersionCheckDialog);
        refusedDownload((VersionCheckDialog) dialog());
    }
}
