/*
 * Lets the user pick a photo from the camera or the gallery through a bottom popup, then hands the
 * result back and can also crop it. The popup buttons run launchCamera or launchGallery, and each
 * starts an activity for result through the fragment if one is set, otherwise through the
 * activity. The host must pass its onActivityResult arguments to runWhenOnActivityResult. That
 * method decodes a downsized bitmap, reports it to the listener and may start a crop, whose result
 * comes back through the same method. savePictureFile and cropPictureFile carry state from each
 * launch to its result, and tag is returned unchanged with every callback.
 */
package pelrino.cn.libs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.eltetor.common.PermissionUtil;
import com.eltetor.core.BaseObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelrino.cn.R;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.net.YSBExManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.imagebase64.Base64Options;
import pelrino.cn.libs.imagebase64.ImageBase64Helper;
import pelrino.cn.libs.util.PathUtils;
import pelrino.cn.permissioncenter.PermissionChecker;

/**
 * 从相机或者相册选择照片的实现类
 * <p>
 * 根据要求的图片尺寸，使用更大的inSampleSize加载缩小的图片，以减少内存占用
 */
@Instrumented
public class TakePhotoPopupWindow extends BaseObject {
    //拍照请求值
    public static final int PHOTO_REQUEST_TAKEPHOTO    = 1;

    //选取照片请求值
    public static final int PHOTO_REQUEST_GALLERY      = 2;

    //裁剪请求值
    public static final int PHOTO_REQUEST_CUT          = 3;

    //依赖的Activity上下文
    public Activity context            = null;

    /**
     * Created again on each show call; the button handler dismisses it, so the buttons only work
     * while the popup from show exists.
     */
    public PopupWindow mPopupWindow;

    /**
     * Passed as the first argument of every listener callback. The Activity constructor sets it to
     * this, and show(anchor) replaces it with the anchor.
     */
    public        Object                  tag       = null;

    /**
     * A bitmap is decoded only when this and requestPhotoHeight are both above zero; with the
     * default 0, onGetPhoto receives a null bitmap.
     */
    public int requestPhotoWidth = 0;

    public int requestPhotoHeight = 0;

    /**
     * When this and cropHeight are both above zero, a crop follows each camera or gallery result;
     * the two values are also sent as the crop output size.
     */
    public int cropWidth = 0;

    public int cropHeight = 0;

    /**
     * Set by startCamera before the camera opens and read on the camera result; whether the file
     * exists tells a captured photo from a cancelled one.
     */
    public File savePictureFile;

    /**
     * Set by startPhotoZoom and read on the crop result; null when the crop output file could not
     * be prepared.
     */
    public File cropPictureFile;

    /**
     * When non-null, every activity is started from the fragment, so the result arrives in the
     * fragment, which must forward it.
     */
    public Fragment fragment;

    /**
     * The context comes from getActivity(), so the fragment must already be attached; unlike the
     * Activity constructor, tag is left null here.
     */
    public TakePhotoPopupWindow(Fragment fragment){
        context = fragment.getActivity();

        this.fragment = fragment;

    }



    //拍照结果的回调接口（路径和bitmap）
    public interface OnTakePhotoResultListener{

        /**
         * Called only after the crop returns RESULT_OK and a crop output file was prepared; the
         * bitmap comes from ImageUtil.getBitmap.
         */
        void onCropPhoto(Object tag, String path, Bitmap bitmap);

        /**
         * Called for both camera and gallery results; the bitmap is null when no result size was
         * set or decoding failed.
         */
        void onGetPhoto(Object tag,String path,Bitmap bitmap);
    }

    //回调接口实例
    public OnTakePhotoResultListener           listener    = null;

    public void setResultSize(int _requestPhotoWidth,int _requestPhotoHeight){
        requestPhotoWidth = _requestPhotoWidth;
        requestPhotoHeight = _requestPhotoHeight;

    }

    public void setCropSize(int _cropWidth,int _cropHeight){
        cropWidth = _cropWidth;
        cropHeight = _cropHeight;
    }

    /**
     * 拍照结果的回调接口实例
     */
    public void setOnTakePhotoResultListener(OnTakePhotoResultListener listener){
        this.listener = listener;
    }

    /**
     * onCamera and onGallery fire after the popup closes and before the activity starts; onCancle
     * fires when a camera or gallery result brings back no photo.
     */
    public interface ProcessChooseLisenter{
        void onCamera();
        void onGallery();

        void onCancle();
    }

    public ProcessChooseLisenter processChooseLisenter;

    public void setProcessChooseLisenter(ProcessChooseLisenter processChooseLisenter) {
        this.processChooseLisenter = processChooseLisenter;
    }

    /**
     * 本类的构造函数
     */
    public TakePhotoPopupWindow(Activity context){
        this.context = context;

        // Gives callbacks a non-null tag even when show() is called without an anchor.
        tag = this;
    }

    /**
     * 显示选取拍照的PopupWindow
     * @param anchor 锚点，如果为view，则用本view的root做锚点。否则用context的window的decorview做锚点
     */
    public void show(Object anchor){
        if(!(context instanceof Activity))
            return;
        try{
            // Stored so that show() with no argument reuses the same anchor, and so that callbacks
            // return it.
            this.tag = anchor;

            View view = initPopupView();

            // Focusable, so together with the background set below, a touch outside the popup
            // dismisses it.
            mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

            mPopupWindow.setAnimationStyle(R.style.popupwindow_animation_style);

            mPopupWindow.setTouchable(true);

            mPopupWindow.setOutsideTouchable(true);

            // An empty drawable is set because a PopupWindow with no background does not close on
            // outside touches on older platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

            // A View anchor contributes only its root view; any other anchor falls back to the
            // activity decor view. In both cases the popup sits at the bottom of the screen.
            if(anchor instanceof View)
                mPopupWindow.showAtLocation(((View) anchor).getRootView(), Gravity.BOTTOM, 0, 0);
            else
                mPopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }catch (Exception e){
            // Any failure is recorded and swallowed, and no popup appears.
            YSBExManager.mInstance.addEXString(e.getMessage());
            e.printStackTrace();
        }
    }

    public void show(){
        show(tag);
    }

    /**
     * 初始化popupwindow
     */
    private View initPopupView(){
        View            view = LayoutInflater.from(context).inflate(R.layout.popupwindow_chosoe_picture, null);

        final   Button  btn_takePhoto   = (Button)  view.findViewById(R.id.popupwindow_choose_picture_btn_takephoto),
                btn_choose      = (Button)  view.findViewById(R.id.popupwindow_choose_picture_btn_choose),
                btn_cancel      = (Button)  view.findViewById(R.id.popupwindow_choose_picture_btn_cancel);

        View.OnClickListener btnClickListener    = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                g.a.a(v, TakePhotoPopupWindow.class);
                // View.equals compares identity, so this matches the exact inflated button.
                if(v.equals(btn_takePhoto)){
                    // Dismissed before launching so the popup is not left open behind the camera.
                    mPopupWindow.dismiss();



                    if (processChooseLisenter != null) {

                        processChooseLisenter.onCamera();

                    }

                    // Runs after onCamera, whether or not a ProcessChooseLisenter is set.
                    launchCamera();

                }else if(v.equals(btn_choose)){

                    mPopupWindow.dismiss();

                    if (processChooseLisenter != null) {
                        processChooseLisenter.onGallery();
                    }
                    launchGallery();
                }else if(v.equals(btn_cancel)){

                    mPopupWindow.dismiss();
                }
                g.a.b(v, TakePhotoPopupWindow.class);
            }
        };

        btn_takePhoto.setOnClickListener(btnClickListener);
        btn_choose.setOnClickListener(btnClickListener);
        btn_cancel.setOnClickListener(btnClickListener);

        return  view;
    }



    /**
     * 启动相机
     */

  public void launchCamera(){
      // Without external storage the camera is not started, because the photo file is created
      // under the public Pictures directory.
      if (!AppConfig.isExitsSdCard()) {

          Toast.makeText(context, "没有检测到SD卡", Toast.LENGTH_SHORT).show();

          return;
      }

      // Runtime permissions are requested only on Android 6.0 and later; earlier versions start
      // the camera directly.
      if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
         //检查权限
          if(!PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)
                  || !PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
              //有一个缺少就去申请
              PermissionUtil.needPermissions(context, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.OnPermissionActionListener() {
                  // On denial nothing starts and no cancel callback is sent.
                  @Override
                  public void onDenyPermissions(String[] deniedPermissions, Boolean[] isNeverAsking) {
                  }

                  @Override
                  public void onAcceptPermissions(String permission) {
                      // This callback receives one permission at a time, so both are checked again
                      // before the camera starts.
                      if(PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)
                              && PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                          // Prevents a second camera launch when the callback fires once for each
                          // granted permission. The flag is never cleared, so later launches
                          // through this request path do not start the camera.
                          if(!hasOpenedCamera) {
                              hasOpenedCamera = true;
                              startCamera();
                          }
                      }
                  }
              });
          }else {
              startCamera();
          }
        }else{
            startCamera();
      }
  }

    public volatile boolean hasOpenedCamera = false;

    public void launchGallery(){
        // When storage permission is missing, the check starts a request and this method returns
        // without opening the gallery.
        if(!PermissionChecker.checkStoragePermissionAndRequest(context, null)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK,null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");

        if(fragment!=null){
            fragment.startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
        }else{
            context.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }

    }

    /**
     * Must be called with the arguments of the host onActivityResult. Any exception inside is
     * printed and swallowed, and no callback is sent.
     */
    public void runWhenOnActivityResult(int requestCode, int resultCode, Intent data) {

        Bitmap bitmap   = null;

        try {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // resultCode is not checked here. getOutputMediaFile only builds a path, so
                    // the file exists only if the camera wrote to it.
                    if (savePictureFile.exists()) {
                        if(requestPhotoWidth > 0 && requestPhotoHeight >0) {
                            // 将保存在本地的图片取出并缩小
                            bitmap = handlePhoto(savePictureFile.getPath(), requestPhotoWidth, requestPhotoHeight);
                        }
                        if (listener != null)
                            listener.onGetPhoto(tag, savePictureFile.getPath(), bitmap);

                        if(cropWidth > 0 && cropHeight > 0){
                            // A file Uri is used before Android 7.0. From 7.0 on, a FileProvider
                            // content Uri is needed, because passing a file Uri to another app
                            // throws.
                            Uri uri = Uri.fromFile(savePictureFile);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(context, "pelrino.cn.fileprovider", savePictureFile);
                            }
                            // The crop starts after onGetPhoto, so the listener gets the uncropped
                            // photo first.
                            startPhotoZoom(uri);

                        }

                    }else{
                        if (processChooseLisenter != null) {
                            processChooseLisenter.onCancle();
                        }
                    }

                    break;

                case PHOTO_REQUEST_GALLERY:

                    if (data != null) {

                        Uri selectUri = data.getData();

                        // Asks the provider for the file path column of the selected image.
                        Cursor cursor   =   context.getContentResolver().query(selectUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);

                        String  path = null;

                        if(cursor!=null){

                            try {
                                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                                // Only the first row is read; the selected Uri points to a single
                                // image.
                                cursor.moveToFirst();

                                path = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                        }else{
                            // When the query returns no cursor, the path is resolved through
                            // PathUtils; it may be null.
                            path = getRealFilePath(context, selectUri);
                        }

                        if(requestPhotoWidth > 0 && requestPhotoHeight >0) {
                            // 将保存在本地的图片取出并缩小
                            bitmap = handlePhoto(path, requestPhotoWidth, requestPhotoHeight);
                        }


                        if (listener != null)
                            listener.onGetPhoto(tag, path, bitmap);

                        if(cropWidth > 0 && cropHeight > 0){
                            // The crop works on the original content Uri, not on the resolved
                            // path.
                            startPhotoZoom(selectUri);
                        }
                    }else{
                        if (processChooseLisenter != null) {
                            processChooseLisenter.onCancle();
                        }
                    }

                    break;

                case PHOTO_REQUEST_CUT:

                    if (listener != null) {
                        // cropPictureFile is null when getCropOutputFile failed. In that case, or
                        // when the crop did not complete, no crop callback is sent.
                        if(cropPictureFile != null && resultCode == Activity.RESULT_OK) {
                            Bitmap b = ImageUtil.getBitmap(cropPictureFile);
                            listener.onCropPhoto(tag, cropPictureFile.getPath(), b);
                        }
                    }

                // The crop case has no break and falls through to default, which does nothing
                // more.
                default:
                    break;
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Builds the crop output beside the source image, in a crop subfolder with the same file name.
     * For example, .../Pictures/App/IMG_1.jpg maps to .../Pictures/App/crop/IMG_1.jpg. An existing
     * file is reused, and any failure, including a null source path, returns null.
     */
    private File getCropOutputFile(Uri uri) {
        try {
            // Falls back to the fragment context when no activity context was stored.
            String path = getRealFilePath(context != null ? context : fragment.getContext(), uri);
            File file = new File(path);

            String parentPath = file.getParentFile().getPath() + File.separator + "crop";
            File parentFile = new File(parentPath);
            if(!parentFile.exists()) {
                if(!parentFile.mkdirs())
                    return null;
            }
            String name = file.getName();
            String filePath = parentPath + File.separator + name;
            file = new File(filePath);
            if(!file.exists()){
                if(!file.createNewFile())
                    return null;
            }
            return file;
        } catch (Exception ex){

        }
        return null;
    }

    /**
     * 剪裁图片
     */
    public void startPhotoZoom(Uri uri) {
        // A null Uri is ignored, so no crop result and no crop callback follow.
        if (uri == null)
            return;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        //授予读写Uri的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // 设置裁剪
        intent.putExtra("crop", "true");
        // 裁剪宽高比例
        intent.putExtra("aspectX", 1);
        // The aspect ratio is fixed at 1:1 whatever cropWidth and cropHeight are.
        intent.putExtra("aspectY", 1);
        // 裁剪图片大小
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        // 不返回bitmap数据
        intent.putExtra("return-data", false);

        // Stored in the field so the crop result can find it. When it is null, no output extra is
        // sent and the crop is not reported.
        cropPictureFile = getCropOutputFile(uri);

        if(cropPictureFile != null){
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(cropPictureFile));
        }

        if(fragment!=null){
            fragment.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        }else{
            context.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        }
    }

    /**
     * 处理拍照回来的图片防止内存过大
     *
     * @param path 从本地取图片的路径
     * @return 处理过的图片
     */
    private Bitmap handlePhoto(String path, final int rWidth, final int rHeight) {
        // Decodes twice: first for dimensions only, then for the real bitmap at a reduced sample
        // size.
        try {
            if( !(new File(path)).exists() )
                return null;
            BitmapFactory.Options options  = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            BitmapFactoryInstrumentation.decodeFile(path, options);

            double  heightRatio    = 0,
                    widthRatio     = 0;

            int width   =   options.outWidth,
                    height  =   options.outHeight;

            // inSampleSize is set only when the image is larger than the request; smaller images
            // load at full size.
            if (height > rHeight || width > rWidth) {
                // Example: a 3000x3000 image with a request of 800 wide and 1000 high gives a
                // height ratio of 3 and a width ratio of 3.75, rounded to 4; the smaller ratio, 3,
                // is kept so that neither side shrinks far below the request.
                heightRatio = Math.round((float) height/ (float) rHeight);
                widthRatio  = Math.round((float) width / (float) rWidth);
                // 取heightRatio和widthRatio的最小值作为压缩比例
                options.inSampleSize    = (int) (heightRatio < widthRatio ? heightRatio	: widthRatio);
            }

            // Bounds-only mode must be turned off, or the second decode also returns no pixels.
            options.inJustDecodeBounds = false;
            // 这里就是根据sampleSize重新在内存中构建压缩好了的Bitmap
            return BitmapFactoryInstrumentation.decodeFile(path, options);
        } catch (Exception e) {
            logErr(e);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is logged like an exception, and the caller receives null instead
            // of crashing.
            logErr(new Exception(e.getMessage()));
        }
        return null;
    }

    /**
     * 生成照片文件
     */
    private File getOutputMediaFile() {

        // The photo folder is named after the app, inside the shared public Pictures directory.
        File mediaStorageDir = new File(
                Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConfig.AppName);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // 创建一个以当前时间为名称的文件
        String     timeStamp   = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // The name has one-second resolution, so two captures within the same second use the same
        // file.
        return  new File(mediaStorageDir.getPath() + File.separator + "IMG_"
                + timeStamp
                + ".jpg");
    }



    /**
     * 获取文件路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        // Any Throwable from PathUtils is printed, and null is returned.
        String  filePath	=	null;
        try{
            filePath = PathUtils.getPath(context, uri);
        }catch (Throwable t){
            t.printStackTrace();
        }
        return filePath;
    }

    /**
     * 启动相机
     */
    public void startCamera() {
        // Recorded before launching so runWhenOnActivityResult can check the same file when the
        // camera returns.
        savePictureFile = getOutputMediaFile();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri = Uri.fromFile(savePictureFile);

        // From Android 7.0 on, the camera gets a FileProvider Uri along with read and write
        // grants, so it can write the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            uri = FileProvider.getUriForFile(context, "pelrino.cn.fileprovider", savePictureFile);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        if(fragment!=null){
            fragment.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }else{
            context.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }
    }

    /**
     * Encodes the image at path as Base64 with rotation, scaling and quality compression turned
     * on, using 1920x1080 as the target size and quality 95.
     */
    public static String getYSBImageBase64Code(String path){
        Base64Options  baseOptions = new Base64Options.Builder()
                .setPath(path)
                .setNeedRote(true)
                .setNeedScaleCompress(true)
                .setNeedQualityCompress(true)
                .setWidth(1920)
                .setHeight(1080)
                .setQuality(95)
                .build();
        return ImageBase64Helper.encode(baseOptions);
    }
}
