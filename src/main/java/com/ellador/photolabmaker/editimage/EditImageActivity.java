/*
 * Hosts the photo editor that works on a bitmap handed over through FrameListClass.resultBitmap.
 * onCreate builds the views, loads that bitmap without an undo entry, and prepares the save dialog
 * and an interstitial ad. A bottom pager of ten fragments hosts the tools, and panelMode chooses
 * which fragment the apply button and the back press address. Bitmaps passed to setMainBitmap with
 * addToUndo are recorded in the undo controller and counted in editCount. Saving writes editBitmap
 * to a timestamped JPEG in a background task, then the dialog shows the result and its button
 * leads to LastActivityClass.
 */
package com.ellador.photolabmaker.editimage;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ellador.photolabmaker.BaseImageActivity;
import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.view.BrightnessView;
import com.ellador.photolabmaker.editimage.view.CustomPaintView;
import com.ellador.photolabmaker.editimage.view.CustomViewPager;
import com.ellador.photolabmaker.editimage.view.RotateImageView;
import com.ellador.photolabmaker.editimage.view.SaturationView;
import com.ellador.photolabmaker.editimage.view.StickerView;
import com.ellador.photolabmaker.editimage.view.TextStickerView;
import com.ellador.photolabmaker.editimage.view.imagezoom.ImageViewTouch;
import com.ellador.photolabmaker.editimage.view.imagezoom.ImageViewTouchBase;
import com.isseiaoki.simplecropview.CropImageView;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import fragments.BeautyFragment;
import fragments.BrightnessFragment;
import fragments.ContrastFragment;
import fragments.CropFragment;
import fragments.FilterFragment;
import fragments.MainMenuFragment;
import fragments.PaintFragment;
import fragments.RotateFragment;
import fragments.StickerFragment;
import fragments.TextFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.permissions.PermissionChecker;
import undo.RedoUndoController;
import utils.BitmapUtils;
import utils.GalleryUtils;

public class EditImageActivity extends BaseImageActivity {

    /**
     * Storage permissions asked for at start under request code 110; onRequestPermissionsResult
     * finishes the activity when the first one is refused.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public ImageViewTouch mainImage;// 底层显示的imageview
    private View backBtn;
    public ViewFlipper bannerFlipper;

    private View applyBtn;
    public StickerView stickerPanel;//贴图显示控件
    public CropImageView cropPanel;//剪切
    public RotateImageView rotatePanel;//旋转
    public BrightnessView brightnessPanel;//硬调亮度
    public SaturationView contrastPanel;//硬调对比度
    private EditPagerAdapter mEditPagerAdapter;
    // index of the active bottom panel, 0 when none is open
    public int panelMode = 0;

    private RedoUndoController mUndoPanel;

    public CustomViewPager bottomGallery; // 最底部的gallery
    private MainMenuFragment mainMenuFragment; // 默认的第一个item
    public StickerFragment stickerFragment;// 贴图操作区域界面 (二级界面)
    public FilterFragment filterFragment;// 滤镜操作区域界面 (二级界面)
    public CropFragment cropFragment;// 剪裁操作区域界面 (二级界面)
    public RotateFragment rotateFragment;// 旋转操作区域界面 (二级界面)
    public TextFragment textFragment;// 文本操作区域界面 (二级界面)
    public PaintFragment paintFragment;// 绘制操作区域界面 (二级界面)
    public BeautyFragment beautyFragment;// 美颜操作区域界面 (二级界面)
    public BrightnessFragment brightnessFragment; // 亮度硬调 (二级界面)
    public ContrastFragment contrastFragment; // 对比度硬调 (二级界面)


    /**
     * editCount grows through markEdited. saved turns true only after a successful save and back
     * to false on the next edit, and together they decide isSaved and the exit prompt.
     */
    protected int editCount = 0;
    protected boolean saved = false;
    private View saveBtn;
    /**
     * Read from the "force_portrait" extra; when true, onResume pins portrait and onDestroy leaves
     * the orientation as it is instead of releasing it to the sensor.
     */
    protected boolean forcePortrait = false;
    Dialog saveDialog;

    CardView progressCard, resultCard;
    ImageView savedImage;
    Button saveDialogButton;

    /**
     * Absolute path of the latest save target. saveImage sets it before the task starts, and the
     * task, the result preview and the next screen read it.
     */
    String outputPath;
    StartAppAd startAppAd;

    /**
     * Runs on a downward fling on the main image; only the text tool reacts, and only while its
     * fragment is attached.
     */
    private void cancelCurrentMode() {
        if (textFragment.isAdded()) {
            textFragment.onFlingDown();
        }
    }

    /**
     * Null is ignored, and so is the bitmap already shown, so applying the same object again adds
     * no undo step. With addToUndo, the previous bitmap (null on the first load) and the new one
     * go to the undo controller and the edit is counted before the field is replaced. The view is
     * then refit to the screen.
     */
    public void setMainBitmap(final Bitmap newBit, boolean addToUndo) {
        if (newBit == null) {
            return;
        }
        if (editBitmap == null || editBitmap != newBit) {
            if (addToUndo) {
                mUndoPanel.addBitmap(editBitmap, newBit);
                markEdited();
            }
            editBitmap = newBit;
            mainImage.setImageBitmap(editBitmap);
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }
    }

    /**
     * Current working image: shown by mainImage, returned by getEditBitmap and written by
     * saveImage.
     */
    private Bitmap editBitmap;

    /**
     * Self reference used where inner listeners need the activity as a context or to finish it.
     */
    private EditImageActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before any view is built; showSavedResult later goes through
        // ImageLoader.getInstance().
        initImageLoaderIfNeeded();

        setContentView(R.layout.activity_image_edit);

        // Views must exist before loadInitialBitmap, because setMainBitmap writes into mainImage.
        // The undo controller is also created in initViews, though the first load skips it.
        initViews();
        loadInitialBitmap();

        initSaveDialog();

        // The interstitial is only loaded here and is shown, if ready, when the user leaves the
        // save dialog. Both load callbacks are empty.
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull Ad ad) {

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });

    }

    private void loadInitialBitmap() {

        // Read here so that onResume, which runs after onCreate, can apply it.
        forcePortrait = getIntent().getBooleanExtra("force_portrait", false);

        // Bitmap left in the static field by FrameListClass. If it is null, setMainBitmap returns
        // early and nothing is shown.
        Bitmap bmp = FrameListClass.resultBitmap;

        setMainBitmap(bmp, false);

    }

    private void initViews() {

        activity = this;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels / 2;
        int height = displayMetrics.heightPixels / 2;


        bannerFlipper = findViewById(R.id.banner_flipper);
        bannerFlipper.setInAnimation(this, R.anim.in_bottom_to_top);
        bannerFlipper.setOutAnimation(this, R.anim.out_bottom_to_top);

        applyBtn = findViewById(R.id.apply);
        applyBtn.setOnClickListener(new ApplyClickListener());

        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new SaveClickListener());

        mainImage = findViewById(R.id.main_image);//显示图片
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        stickerPanel = findViewById(R.id.sticker_panel);
        cropPanel = findViewById(R.id.crop_panel);
        rotatePanel = findViewById(R.id.rotate_panel);
        TextStickerView textStickerPanel = findViewById(R.id.text_sticker_panel);
        CustomPaintView paintPanel = findViewById(R.id.custom_paint_view);
        brightnessPanel = findViewById(R.id.brightness_panel);
        contrastPanel = findViewById(R.id.contrast_panel);
        bottomGallery = findViewById(R.id.bottom_gallery);
        // The panels' order, 1 to 9, matches the pager positions and the panelMode values used by
        // back and apply.
        mainMenuFragment = MainMenuFragment.newInstance();
        mEditPagerAdapter = new EditPagerAdapter(getSupportFragmentManager());
        stickerFragment = StickerFragment.newInstance();
        filterFragment = FilterFragment.newInstance();
        cropFragment = CropFragment.newInstance();
        rotateFragment = RotateFragment.newInstance();
        textFragment = TextFragment.newInstance();
        paintFragment = PaintFragment.newInstance();
        beautyFragment = BeautyFragment.newInstance();
        brightnessFragment = BrightnessFragment.newInstance();
        contrastFragment = ContrastFragment.newInstance();
        bottomGallery.setAdapter(mEditPagerAdapter);//最底部分类gallery

        mainImage.setFlingListener(new ImageViewTouch.FlingListener() {
            @Override
            public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any fling with velocityY above 1, that is downward, closes the text tool.
                if (velocityY > 1) {
                    cancelCurrentMode();
                }
            }
        });

        mUndoPanel = new RedoUndoController(EditImageActivity.this, findViewById(R.id.redo_undo_panel));

        // Asks only when some permission is missing; the answer arrives in
        // onRequestPermissionsResult.
        if (!(PermissionChecker.areAllGranted(this, permissions))) {
            ActivityCompat.requestPermissions(EditImageActivity.this, permissions, 110);
        }
    }

    private void initSaveDialog() {
        // Not cancelable, so back and outside touches do nothing. It leaves the screen only
        // through its button or a failed save.
        saveDialog = new Dialog(EditImageActivity.this, R.style.Theme_Dialog);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setCancelable(false);
        saveDialog.setContentView(R.layout.save_dialog);

        progressCard = saveDialog.findViewById(R.id.card1);
        resultCard = saveDialog.findViewById(R.id.card2);
        savedImage = saveDialog.findViewById(R.id.savedImage);
        saveDialogButton = saveDialog.findViewById(R.id.btnSave);

        // Both branches open the result screen with the saved path and whether any edit was
        // recorded, and add the file to the gallery. With a ready ad, this waits until the ad is
        // hidden or fails to show.
        saveDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveDialog.dismiss();

                // startAppAd is assigned in onCreate after this dialog is built, so by the time of
                // a click it is normally set; the null check covers the case where it is not.
                if (startAppAd != null && startAppAd.isReady()) {
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(@NonNull Ad ad) {
                            Intent nxIntent = new Intent(EditImageActivity.this, LastActivityClass.class);
                            nxIntent.putExtra("extra_output", outputPath);
                            nxIntent.putExtra("image_is_edit", editCount > 0);
                            GalleryUtils.addToGallery(EditImageActivity.this, outputPath);
                            startActivity(nxIntent);
                        }

                        @Override
                        public void adDisplayed(@NonNull Ad ad) {

                        }

                        @Override
                        public void adClicked(@NonNull Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(@NonNull Ad ad) {
                            // A failed display takes the same path as a closed ad, so the user
                            // still reaches the result screen.
                            adHidden(ad);

                        }
                    });
                } else {
                    Intent nxIntent = new Intent(EditImageActivity.this, LastActivityClass.class);
                    nxIntent.putExtra("extra_output", outputPath);
                    nxIntent.putExtra("image_is_edit", editCount > 0);
                    GalleryUtils.addToGallery(EditImageActivity.this, outputPath);
                    startActivity(nxIntent);
                }
            }
        });


    }

    /**
     * True after a save that follows the last edit, or when nothing was edited. For example,
     * editCount 2 with saved false makes back ask before exiting.
     */
    public boolean isSaved() {
        return saved || editCount == 0;
    }

    public Bitmap getEditBitmap() {
        return editBitmap;
    }

    public void markEdited() {
        editCount++;
        saved = false;
    }

    // Locks the screen in its current orientation, or releases it to the sensor
    protected void applyOrientation(boolean locked) {
        // From API 18 the platform can lock the current orientation directly. Older versions map
        // the display rotation to a fixed orientation, for example ROTATION_90 to landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED :
                    ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            if (locked) {
                int rotationValue = getWindowManager().getDefaultDisplay().getRotation();
                switch (rotationValue) {
                    case Surface.ROTATION_0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Surface.ROTATION_90:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }

    /**
     * Closes the open panel, if any, and does nothing more in that press; otherwise runs the exit
     * check.
     */
    @Override
    public void onBackPressed() {
        // The case values follow the pager positions; the press goes to the open tool's
        // backToMain.
        switch (panelMode) {
            case 3:
                cropFragment.backToMain();
                return;
            case 2:
                filterFragment.backToMain();
                return;
            case 4:
                rotateFragment.backToMain();
                return;
            case 5:
                textFragment.backToMain();
                return;
            case 6:
                paintFragment.backToMain();
                return;
            case 7:
                beautyFragment.backToMain();
                return;
            case 1:
                stickerFragment.backToMain();
                return;
            case 8:
                brightnessFragment.backToMain();
                return;
            case 9:
                contrastFragment.backToMain();
                return;
            default:
                break;
        }

        // With unsaved edits the user must confirm. Confirm finishes the activity, and cancel only
        // closes the prompt.
        if (isSaved()) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.exit_without_save);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }

    protected void saveImage() {
        // Files go to a folder named after the app at the external storage root; mkdirs has no
        // effect when that folder already exists. The name is the current time as yyyyMMdd_HHmmss
        // plus ".jpeg".
        File f = new File((Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + getString(R.string.app_name));
        f.mkdirs();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateString = sdfDate.format(new Date());
        String f_name = dateString + ".jpeg";
        outputPath = new File(f, f_name).getAbsolutePath();

        // A save still running is cancelled before a new one starts. A cancelled AsyncTask skips
        // onPostExecute, so only the latest task updates the dialog.
        if (saveTask != null) saveTask.cancel(true);
        saveTask = new SaveImageTask();
        // The task receives the bitmap held at this moment, but it reads outputPath from the
        // field.
        saveTask.execute(editBitmap);

    }

    protected void showSavedResult() {
        resultCard.setVisibility(View.VISIBLE);
        progressCard.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage("file://" + outputPath, savedImage);
    }

    private final class ApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Same mapping as onBackPressed; with panelMode 0 the button does nothing.
            switch (panelMode) {
                case 3:
                    cropFragment.applyChanges();
                    break;
                case 2:
                    filterFragment.applyChanges();
                    break;
                case 4:
                    rotateFragment.applyChanges();
                    break;
                case 5:
                    textFragment.applyChanges();
                    break;
                case 6:
                    paintFragment.applyChanges();
                    break;
                case 7:
                    beautyFragment.applyChanges();
                    break;
                case 1:
                    stickerFragment.applyChanges();
                    break;
                case 8:
                    brightnessFragment.applyChanges();
                    break;
                case 9:
                    contrastFragment.applyChanges();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called only by the save task on success; the next markEdited clears it.
     */
    public void markSaved() {
        saved = true;
    }

    private final class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            saveImage();
        }
    }

    /**
     * FragmentPagerAdapter keeps the instances returned here. Positions 0 to 9 must line up with
     * the panelMode cases in back and apply.
     */
    private final class EditPagerAdapter extends FragmentPagerAdapter {
        public EditPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mainMenuFragment;// 默认
                case 1:
                    return stickerFragment;// 贴图
                case 2:
                    return filterFragment;// 滤镜
                case 3:
                    return cropFragment;// 剪切
                case 4:
                    return rotateFragment;// 旋转
                case 5:
                    return textFragment;// 文本
                case 6:
                    return paintFragment;// 绘制
                case 7:
                    return beautyFragment;//对比（美颜）
                case 8:
                    return brightnessFragment;
                case 9:
                    return contrastFragment;
                default:
                    // Not reached while getCount returns 10.
                    return MainMenuFragment.newInstance();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both tasks are cancelled and the undo controller gets its own cleanup. Unless portrait
        // was forced, the orientation is handed back to the sensor.
        super.onDestroy();
        if (decodeTask != null) {
            decodeTask.cancel(true);
        }

        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (mUndoPanel != null) {
            mUndoPanel.onDestroy();
        }
        if (!forcePortrait) {
            applyOrientation(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 110: {
                // Only the first result, read access, is checked. An empty result array also
                // finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
            }
        }
    }


    private LoadImageTask decodeTask;

    @Nullable
    private SaveImageTask saveTask;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. Without forcePortrait, it locks to whatever
        // orientation the display has at that moment.
        if (forcePortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            applyOrientation(true);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * onPreExecute shows the dialog with the progress card on the UI thread, and doInBackground
     * writes the bitmap. onPostExecute then shows either the result or a toast and closes the
     * dialog.
     */
    private final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // With an empty path the task fails without writing anything.
            if (TextUtils.isEmpty(outputPath)) {
                return Boolean.FALSE;
            }

            return BitmapUtils.saveBitmap(params[0], outputPath);
        }

        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure saved stays false, so leaving still asks for confirmation.
            if (result) {
                markSaved();
                showSavedResult();
            } else {
                Toast.makeText(activity, R.string.save_error, Toast.LENGTH_SHORT).show();
                saveDialog.dismiss();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            saveDialog.show();
            progressCard.setVisibility(View.VISIBLE);
            resultCard.setVisibility(View.GONE);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Decodes the file at the first given path off the UI thread and returns the bitmap.
     */
    private final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... paths) {
            return BitmapUtils.loadBitmap(paths[0]);
        }
    }
}
