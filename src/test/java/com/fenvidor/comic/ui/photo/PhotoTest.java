/*
 * Tests the profile photo taken from the album or the camera, the image viewer's save action, and
 * a hybrid page's size limit on album pictures. install() puts activities on Robolectric's package
 * manager so that crop and camera requests resolve. The album reads from the Gallery provider
 * registered under the MediaStore authority, and crop() answers crop requests by writing the
 * output file and returning RESULT_OK. Each finishing screen's result is handed to the screen that
 * started it through receiveResult. photoPath is static state shared between a test and
 * Gallery.query, so it must be set before the album queries.
 */
package com.fenvidor.comic.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.EditUserActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.photo.album.AlbumActivity;
import com.fenvidor.comic.ui.photo.camera.CameraActivity;
import com.fenvidor.comic.features.setting.SettingActivity;
import com.fenvidor.comic.ui.photo.preview.ImagePreviewActivity;
import com.fenvidor.comic.web.hybrid.CommonHybridActivity;
import com.fenvidor.comic.web.hybrid.HybridPageTest;
import com.fenvidor.library.ui.view.ninegrid.ImageInfo;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.fenvidor.comic.util.FileUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Photos: the profile's from the album or the camera, and the image viewer. */
@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class PhotoTest {
    /**
     * PHOTO and CROPPED differ, so the downloaded avatar shows whether the cropped file, and not
     * the picked one, reached the server.
     */
    private static final byte[] PHOTO = "a photo from the album".getBytes(StandardCharsets.UTF_8);
    private static final byte[] CROPPED = "the photo cropped".getBytes(StandardCharsets.UTF_8);
    /**
     * Path of the only row that Gallery returns; each album test sets it before opening the album.
     */
    private static String photoPath;

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void aPhotoPickedFromTheAlbumBecomesTheAvatarOnTheServer() throws Exception {
        File photo = new File(app().getExternalFilesDir(Environment.DIRECTORY_DCIM), "beach.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), PHOTO);
        photoPath = photo.getAbsolutePath();
        // Registers Gallery for MediaStore.AUTHORITY, so the album's queries reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        install("com.example.gallery", new IntentFilter("com.android.camera.action.CROP", "image/*"));
        EditUserActivity profile = openProfile("13900002134", 2);
        AlbumActivity album = AppHarness.next(AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.images_recycler_view);
        AppHarness.until("the album's images", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        album.findViewById(R.id.select_button).performClick();
        // After the crop answers OK, the album finishes with its result.
        crop(album, CROPPED);
        assertTrue(album.isFinishing());
        // The album's result code and intent are handed to the profile here, as if the album had
        // returned them.
        shadowOf(profile).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // saving without a nickname: refused
        profile.findViewById(R.id.right_text_button).performClick();
        assertEquals(app().getString(R.string.prompt_input_your_nickname), ShadowToast.getTextOfLatestToast());

        ((EditText) profile.findViewById(R.id.nickname_edit)).setText("Beach Fan");
        profile.findViewById(R.id.right_text_button).performClick();
        // Waits until user/me has an avatar_url, then downloads it and compares the bytes with
        // CROPPED.
        AppHarness.until("the new avatar on the server", () -> !avatar().isEmpty());
        try (InputStream in = new URL(avatar()).openStream()) {
            assertEquals(new String(CROPPED, StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("Beach Fan", AppHarness.data(HostConfigs.accountHost, "user/me").get("nick_name").getAsString());
    }

    @Test
    public void takingAPhotoAsksTheCameraToWriteThroughTheAppsProvider() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditUserActivity profile = openProfile("13900002135", 1);

        // no camera app on the device: the app says so
        CameraActivity camera = AppHarness.next(CameraActivity.class);
        assertEquals(app().getString(R.string.open_camera_failure), ShadowToast.getTextOfLatestToast());
        // The camera screen is closed before the camera and crop apps are installed and the menu
        // is tried again.
        camera.finish();

        install("com.example.camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        install("com.example.gallery", new IntentFilter("com.android.camera.action.CROP", "image/*"));
        pick(profile, 1);
        camera = AppHarness.next(CameraActivity.class);
        Intent request = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The camera is told to write to a content URI of the app's CameraFileProvider that ends
        // in .jpg, not to a file path.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.fenvidor.comic.CameraFileProvider", output.getAuthority());
        assertTrue(output.getPath().endsWith(".jpg"));

        // The camera answers with no intent, since the photo is already at the output URI; the
        // screen then asks for a crop, which crop() answers.
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, null);
        File cropped = crop(camera, CROPPED);
        assertTrue(camera.isFinishing());
        // Reading the result through CameraActivity.getResultPath with request code 10004 must
        // give the path of the file crop() wrote.
        assertEquals(cropped.getAbsolutePath(), CameraActivity.getResultPath(10004, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent()));
    }

    @Test
    public void theViewerShowsThePicturesAndSavesOneToTheGallery() throws Exception {
        // A hybrid page is reached through settings and the user protocol entry.
        MainActivity main = AppHarness.main(3);
        main.findViewById(R.id.my_setting).performClick();
        AppHarness.next(SettingActivity.class).findViewById(R.id.user_protocol).performClick();
        CommonHybridActivity page = AppHarness.next(CommonHybridActivity.class);
        // the page's picker opens its pictures in the viewer, as a tap on its preview does
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        for (String name : new String[]{"page-1", "page-2"}) {
            ImageInfo picture = new ImageInfo();
            picture.imageUrl = AppHarness.server().baseUrl() + "img/" + name + ".png";
            pictures.add(picture);
        }
        // Current item 1 is the second of two pictures, so the title reads index plus one over the
        // count: "2/2".
        ImagePreviewActivity.LaunchImagePreview.create(pictures).setCurrentItem(1).launch(page);
        ImagePreviewActivity viewer = AppHarness.next(ImagePreviewActivity.class);
        AppHarness.run(300);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.pager_title)).getText().toString());

        // no storage to save to: the viewer says so
        viewer.findViewById(R.id.pager_more).performClick();
        // The first item of the viewer's more dialog is Save.
        Dialog more = ShadowDialog.getLatestDialog();
        TextView save = more.findViewById(R.id.item_first);
        assertEquals(app().getString(R.string.save), save.getText().toString());
        save.performClick();
        assertEquals(app().getString(R.string.sdcard_unmounted), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the downloader's service as the system would bind it (Robolectric binds no service by itself)
        ComponentName downloads = new ComponentName(app(), FileDownloadService.SeparateProcessService.class);
        Intent bind = new Intent().setComponent(downloads);
        // Binding that intent now returns the binder of a service that Robolectric built and
        // created.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, downloads,
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        viewer.findViewById(R.id.pager_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_first).performClick();
        // Waits for the save_to toast that ends the download.
        AppHarness.until("the saved picture", () -> app().getString(R.string.save_to).equals(ShadowToast.getTextOfLatestToast()));
        // The last broadcast must ask the media scanner to scan the saved file, and that file must
        // be non-empty.
        Intent scan = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in, opens the profile from the Me tab and taps its portrait; item 1 takes a photo, 2 picks one. */
    private static EditUserActivity openProfile(String phone, int item) throws IOException {
        // External storage is marked mounted before the screens open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn(phone);
        main.findViewById(R.id.portrait).performClick();
        EditUserActivity profile = AppHarness.next(EditUserActivity.class);
        pick(profile, item);
        return profile;
    }

    /** An app on the device whose one activity takes the given requests. */
    private static void install(String name, IntentFilter filter) throws Exception {
        // The one activity is named after the package plus ".Main". CATEGORY_DEFAULT is added
        // because implicit intents sent with startActivity carry that category and only match
        // filters that list it.
        ComponentName activity = new ComponentName(name, name + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * The crop app that the screen started: writes its output where the request says (the file
     * behind the app's provider URI; Robolectric can't write through the provider) and answers OK.
     */
    private static File crop(Activity screen, byte[] content) throws IOException {
        // The crop request must be the next activity the screen started.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the URI's last segment is kept and joined to FileUtils.getSdRootDir(), so the
        // output must lie directly in that directory.
        File file = new File(FileUtils.getSdRootDir(), output.getLastPathSegment());
        Files.write(file.toPath(), content);
        // The answer carries an empty intent rather than null.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
        return file;
    }

    @Test
    public void aPageAskingForAPictureWithinASizeRefusesOneTooWide() throws Exception {
        File banner = new File(app().getExternalFilesDir(Environment.DIRECTORY_DCIM), "banner.png");
        banner.getParentFile().mkdirs();
        // A real 2000 by 50 PNG gives the album dimensions it can read, and its width of 2000
        // exceeds the page's limit of 100.
        ImageIO.write(new BufferedImage(2000, 50, BufferedImage.TYPE_INT_RGB), "png", banner);
        photoPath = banner.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WebView page = HybridPageTest.webView(HybridPageTest.openAPage().getWindow().getDecorView());

        // the page takes pictures of at most 100 by 100
        JSONObject limits = new JSONObject().put("key", "k").put("width", 100).put("height", 100);
        // The page's album request, with these limits, is handed to the page as a hybrid URL.
        HybridPageTest.hand(page, "hybrid://album/cb?" + HybridPageTest.params(limits));
        AlbumActivity album = AppHarness.next(AlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.images_recycler_view);
        AppHarness.until("the album's images", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // Tapping the too-wide picture shows the image_limit toast.
        assertEquals(app().getString(R.string.image_limit), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the portrait and the menu's item 1 (take a photo) or 2 (album). */
    private static void pick(EditUserActivity profile, int item) {
        profile.findViewById(R.id.portrait_layout).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // Any item other than 1 opens the album.
        menu.findViewById(item == 1 ? R.id.item_first : R.id.item_second).performClick();
    }

    private static String avatar() {
        return AppHarness.data(HostConfigs.accountHost, "user/me").get("avatar_url").getAsString();
    }

    /** The device's media store, holding the one photo of the test. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds the cursor on whatever projection the caller asks for and fills one row with
            // photoPath and two fixed names. addRow throws unless the projection has exactly three
            // columns, and the values go to them in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{photoPath, "beach.png", "beach"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
