/*
 * Collects three pictures, keyed id_card_front, id_card_back and ownership_card, and uploads them
 * together in one multipart request, with the nested fragment doing the work inside the activity's
 * container. Tapping a picture opens a chooser of camera apps and the gallery. The result reaches
 * the activity, which hands it to the fragment, and a worker thread compresses the picture, writes
 * it to a file for that slot and posts it to a main-thread handler for display. The uploads map
 * ties each slot key to its file and is kept in instance state. Submit is refused while the stored
 * audit status is 1 or 2 or while any slot has no written file; when the activity finishes for
 * good, the shared picture directory is emptied.
 */
package com.rallera.app.deepfishing.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.callback.HttpCallback;
import com.rallera.app.deepfishing.api.ApiClient;
import com.rallera.app.deepfishing.api.net.ProgressSubscriber;
import com.rallera.app.deepfishing.api.net.ResponseListener;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.bean.ImageUpload;
import com.rallera.app.deepfishing.bean.Result;
import com.rallera.app.deepfishing.util.AppPrefs;
import com.rallera.app.deepfishing.util.AppUtil;
import com.rallera.app.deepfishing.util.HttpUtil;
import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.widgets.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds only lifecycle and result routing; the screen's own state lives in the nested fragment.
 */
public class CaptainSettingActivity extends BaseFragmentActivity{

	
	/**
	 * The fragment added to R.id.public_container, kept so results can be passed to it and its
	 * cleanup helper reached in onDestroy.
	 */
	private MyFragment fragment;
	/**
	 * Directory for the chosen pictures. It is set by startImageChooser, and by onDestroy when
	 * still null. Being static it outlives one activity instance within the process, so cleanup
	 * may find it already set.
	 */
	static public File storageDir;
	  
    /**
     * The chooser is started with activity.startActivityForResult, so its result arrives here
     * rather than at the fragment; forwarding it is what lets the fragment see request code 10 at
     * all.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template);
        // Only a fresh start adds the fragment; on recreation the framework has already restored
        // it, and adding another would leave two in the container.
        if (savedInstanceState == null) {
                fragment = new MyFragment();

   			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.public_container, fragment);
            ft.commit();
        } else {
            // Looks the restored fragment up by its container id so the field points at the live
            // instance, not a stale or null one.
            fragment = (MyFragment) getSupportFragmentManager().findFragmentById(R.id.public_container);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen destroyed only to be recreated keeps the pictures chosen so far
		if(fragment != null && isFinishing()) {
			// When no chooser ran in this process the static directory is still null, so the same
			// path is built here to let cleanup still reach files left from an earlier run.
			if(storageDir == null) {
            	storageDir = new File(
                        getExternalFilesDir(
                                        Environment.DIRECTORY_PICTURES), "DeepFisher");
				if (!storageDir.exists()) {
	                    // Create the storage directory if it does not exist
	                    storageDir.mkdirs();
	            }
			}
			// Remove the pictures saved in the app's own storage directory
			fragment.deleteRecursively(storageDir);
		}
	}

	/**
	 * Static so the framework can recreate it without an enclosing activity instance. It
	 * implements the click listener for all its views and the HTTP callback interface.
	 */
	public static class MyFragment extends Fragment implements View.OnClickListener, HttpCallback {
	
		private TextView tipView;
		private Button submitButton;
		
		private ImageView idFrontView;
		private ImageView idBackView;
		private ImageView ownershipView;
		
		private BaseFragmentActivity activity;
		private LoadingDialog loadingDialog;
		private TextView backText;
	    private View rootView;

		/**
		 * Slot key of the picture being chosen. It is set before the chooser starts and read later
		 * by the worker thread in onActivityResult to pick the view and the map entry.
		 */
		private String currentKey; 
	    /**
	     * File the current slot's picture is written to, such as image1.png for the back view;
	     * restored from instance state on recreation.
	     */
	    private File imageFile;
	    
	    
	    /**
	     * Slot key to upload record, with keys taken from the image views' tags. An entry is added
	     * as soon as the chooser opens, before any file exists, which is why submit also checks
	     * that each file exists.
	     */
	    private HashMap<String, ImageUpload> uploads = new HashMap<String, ImageUpload>();
	    /**
	     * Created as the fragment is built on the main thread, so the no-argument Handler is bound
	     * to the main looper and its handleMessage may touch views.
	     */
	    private ImageUploadHandler handler = new ImageUploadHandler();
	    /**
	     * Static output URI handed to camera apps. It is read when the result carries neither a
	     * data URI nor extras, on the assumption that the camera wrote the full picture there.
	     */
	    private static Uri lastImageUri;
	    
		private LayoutInflater inflater;
		private View settingView;
	    
	    /**
	     * Receives messages from the worker thread. What 4, 5 and 6 carry the compressed bitmap
	     * for the front, back and ownership views; any other code, including the default 0, is
	     * ignored.
	     */
	    private class ImageUploadHandler extends Handler {

	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            // Closes the loading dialog, shows a success toast and disables submit.
	            case 3:
	                loadingDialog.dismiss();
	                Toast.makeText(activity, "上传成功", Toast.LENGTH_LONG).show();
	                setSubmitEnabled(false);
	                break;

	            case 4:
	                // Each picture goes through HttpUtil.scaleBitmap with 900 by 500 before being
	                // shown. Any new picture re-enables submit so the set can be sent again.
	                Bitmap frontBitmap =  HttpUtil.scaleBitmap((Bitmap) msg.obj, 900, 500);
					idFrontView.setImageBitmap(frontBitmap);
					setSubmitEnabled(true);
	                break;

	            case 5:
	                Bitmap backBitmap = HttpUtil.scaleBitmap((Bitmap) msg.obj, 900, 500);
					idBackView.setImageBitmap(backBitmap);
					setSubmitEnabled(true);
	                break;

	            case 6:
	                Bitmap ownershipBitmap = HttpUtil.scaleBitmap((Bitmap) msg.obj, 900, 500);
	                ownershipView.setImageBitmap(ownershipBitmap);
					setSubmitEnabled(true);
	                break;


	            default:
	                break;
	            }
	        }
	    }

    /**
     * Prepares the slot and starts a chooser. The index only names the file: 0, 1 and 2 give
     * image0.png, image1.png and image2.png in the DeepFisher folder under the app's Pictures
     * files directory.
     */
    private void startImageChooser(String currentKey,int index) {
        this.currentKey = currentKey;

        storageDir = new File(
                activity.getExternalFilesDir(
                                Environment.DIRECTORY_PICTURES), "DeepFisher");
		if (!storageDir.exists()) {
                // Create the storage directory if it does not exist
                storageDir.mkdirs();
        }
		imageFile = new File(storageDir, "image" + index + ".png");
        // Choosing the same slot again replaces its entry with a fresh IMAGE_INIT record pointing
        // at the same file name, so the newer picture overwrites the older one.
        ImageUpload upload = new ImageUpload();
        upload.setImageKey(currentKey);
        upload.setImagePath(imageFile);
        upload.setImageStatus(ImageUpload.IMAGE_INIT);
        
        uploads.put(currentKey, upload);
        // The same URI is given to every camera app below and kept statically for the empty-result
        // case in onActivityResult.
        lastImageUri = Uri.fromFile(imageFile);
        // One explicit intent per installed camera activity, each told to write its output to the
        // slot's file.
        List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getActivity().getPackageManager();
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(
				captureIntent, 0);
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, lastImageUri);
			cameraIntents.add(intent);
		}

		// filesystem.
		final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");
		// Chooser of filesystem options.
		final Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Image Chooser");
		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[] {}));

		// Request code 10 is the value onActivityResult switches on; it is started through the
		// activity, which forwards the result back here.
		activity.startActivityForResult(chooserIntent, 10);
    }
    
    
    
	
	
	
	
	/**
	 * Tags set here double as keys into uploads; onClick reads them back to pick the slot and to
	 * check the map before submitting.
	 */
	private void initViews() {
		loadingDialog = LoadingDialog.create(activity);

		settingView = rootView.findViewById(R.id.view_captain_setting);
		idFrontView = (ImageView) rootView.findViewById(R.id.id_card_front);
		idFrontView.setTag("id_card_front");
		idFrontView.setOnClickListener(this);
		idBackView = (ImageView) rootView.findViewById(R.id.id_card_back);
		idBackView.setTag("id_card_back");
		idBackView.setOnClickListener(this);
		ownershipView = (ImageView) rootView.findViewById(R.id.ownership_card);
		ownershipView.setTag("ownership_card");
		ownershipView.setOnClickListener(this);
		
		submitButton = (Button) rootView.findViewById(R.id.btn_save_captain);
		submitButton.setOnClickListener(this);
		tipView = (TextView) rootView.findViewById(R.id.txt_captain_setting_tip);
		
	}
	
	/**
	 * Status 1 shows an under-review tip and 2 an approved tip; both hide the picture area and
	 * submit button. Any other value, 0 included, hides the tip and shows the form.
	 */
	private void updateAuditStatus(){
		
		int check = AppPrefs.getInstance().getSailCheck(activity);
    	if(check == 1){
    		tipView.setVisibility(View.VISIBLE);
    		tipView.setText("资料正在审核中，请等待");
    	}else if(check == 2){
    		tipView.setVisibility(View.VISIBLE);
    		tipView.setText("资料已经审核通过");
    	}else{
    		tipView.setVisibility(View.GONE);
    		tipView.setText("");
    	}
    	if(check == 1 || check == 2){
    		settingView.setVisibility(View.GONE);
    		submitButton.setVisibility(View.GONE);
    	}else{
    		settingView.setVisibility(View.VISIBLE);
    		submitButton.setVisibility(View.VISIBLE);
    	}
	}
	/**
	 * Does nothing when the activity has no title bar. Otherwise the back label's parent becomes
	 * the click target, which onClick matches to close the page.
	 */
	private void initTitleBar() {
		if (activity.getTitleBar() != null) {

			activity.getTitleBar().setBackgroundColor(getResources().getColor(R.color.titlebar));
			backText = (TextView) activity.getTitleBar().findViewById(R.id.tv_back);
			backText.setText("");
			backText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.arrow_left, 0, 0, 0);
			((LinearLayout.LayoutParams) backText.getLayoutParams()).width = getResources()
					.getDimensionPixelOffset(R.dimen.margin_60dp);
			((View) backText.getParent()).setOnClickListener(this);

			TextView titleText = (TextView) activity.getTitleBar().findViewById(
					R.id.tv_title);
			TextView accountText = (TextView) activity.getTitleBar().findViewById(
					R.id.titlebar_account);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText
					.getLayoutParams();
			params.width = getResources().getDimensionPixelOffset(
					R.dimen.foresight_title_maxlen);
			titleText.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
			titleText.setLayoutParams(params);
			titleText.setText("实名认证");
		}
	}
	

	private void closePage(){
		activity.finish();	
	}

	// 提交
	private void submitInfo() {
		     
		    final List<MultipartBody.Part> parts = buildImageParts("files", MediaType.parse("image/jpeg"));
		    String token = AppPrefs.getInstance().getToken(activity);
	        String phone = AppPrefs.getInstance().getTel(activity);
	        String version = AppUtil.getVersionName(activity);
		    ApiClient.getInstance().uploadInfo(token, phone, version, parts)
	                .subscribeOn(Schedulers.io())
	                .observeOn(AndroidSchedulers.mainThread())
	                .subscribe(new ProgressSubscriber(activity, "haha", loadingDialog,new ResponseListener() {
	                    @Override
	                    public void onSuccess(Object resultObj) {
	    		            Result result = (Result)resultObj;
	                        Log.d("onNext Url -- ", "");
	                        // Only status 200 counts as success; the activity then returns result
	                        // code 20 to its caller and closes. Any other status, or a null
	                        // result, shows a failure toast with the server message when there is
	                        // one.
	                        if(result!= null && result.getStatus() == 200){
	                        	ToastUtil.showToast(activity, "您的信息上传成功，请等待审核");
	                        	activity.setResult(20);
	                            activity.finish();
	                        }else{
	                        	ToastUtil.showToast(activity, "您的信息上传失败 " + (result == null?"":result.getMessage()));
	                        }
	                    }

	    				
	                }));
	}
	
    /**
     * Makes one form-data part per map entry, all under the same field name, with each file's own
     * name as filename. Three entries give three files parts named image0.png, image1.png and
     * image2.png, in the HashMap's iteration order, which is not guaranteed.
     */
    public List<MultipartBody.Part> buildImageParts(String partName, MediaType contentType) {
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>(uploads.size());
        for (String key : uploads.keySet()) {
            File file = uploads.get(key).getImagePath();
            // OkHttp reads the file when the request body is written, not here, so the file has to
            // still exist when the request goes out.
            RequestBody body = RequestBody.create(contentType, file);
            parts.add(MultipartBody.Part.createFormData(partName, file.getName(), body));
        }
        return parts;
    }

	
	@Override
	public void onRequestError(int code) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.showToast(activity, "上传图片失败！");
                loadingDialog.dismiss();
            }
        });
	}
    /**
     * Depth-first delete. A file is removed directly, and a directory is removed only if it has no
     * children when reached. A folder holding image0.png and image1.png ends with both files gone
     * and the folder itself left in place, empty.
     */
    public void deleteRecursively(File file) {
        if (file.isFile()) {
                file.delete();
        } else if (file.isDirectory()) {
                File[] children = file.listFiles();
                // listFiles returns null when the directory cannot be listed, which is treated
                // like an empty directory.
                if (children == null || children.length == 0) {
                        file.delete();
                        return;
                }
                for (File child : children) {
                        deleteRecursively(child);
                }
        }
    }

	@Override
	public void onNetworkError(Exception e, IOException ioException) {
		activity.runOnUiThread(new Runnable() {
            public void run() {
            	ToastUtil.showToast(activity, "上传图片失败！");
           	 loadingDialog.dismiss();
            }
        });
		
	}

	@Override
	public void onResponse(final Object requestObj, Object tag, final String json,
			 final Type type) {
		Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
		if (tag != null && tag.equals("/files/upload/multi")) {
            final Result retVal = gson.fromJson(json, type);
            if (retVal != null && retVal.getStatus() ==200) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(activity, "上传成功！");
                        activity.finish();
                    }
                });
            }
		}		
	}
		
		/**
		 * Sets both clickable and enabled so the button neither takes taps nor looks active.
		 */
		public void setSubmitEnabled(boolean enabled) {
	        submitButton.setClickable(enabled);
	        submitButton.setEnabled(enabled);
	    }
	
		@Override
		public void onActivityResult(int requestCode, int resultCode, final Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
				case 10:
					// A cancelled chooser leaves the slot's entry at IMAGE_INIT with no new file,
					// which the existence checks in onClick then catch.
					if (resultCode != Activity.RESULT_OK) {
						break;
					}
					  // Save the chosen or captured picture off the UI thread
					  new Thread(new Runnable() {
			                public void run() {
			                        Bitmap bitmap = null;
			                        System.out.println( "select img requestCode");
			                        // A camera may answer with an empty intent after writing the output file
			                        if (data != null && (data.getData() != null || data.getExtras() != null)) {
			                                if (data.getData() != null) {
			                                		
			                                        Uri uri = data.getData();
			                                        if (uri != null) {
			                                                try {
			                                                        bitmap = MediaStore.Images.Media.getBitmap(
			                                                                        activity.getContentResolver(), uri);
			                                                        if (bitmap != null) {

			                                                                // AppUtil.compressBitmap is called with 1100.0
			                                                                // before writing; the result is saved as JPEG at
			                                                                // quality 100 over the slot's file.
			                                                                bitmap = AppUtil.compressBitmap(bitmap, 1100.0);

			                                                                FileOutputStream fos = null;
			                                                                try {
			                                                                        fos = new FileOutputStream(
			                                                                                        imageFile.getAbsolutePath());
			                                                                        bitmap.compress(Bitmap.CompressFormat.JPEG,
			                                                                                        100, fos);
			                                                                        
			                                                                        Message msg = handler.obtainMessage();
			                                                                        msg.obj = bitmap;
			                                                                        // The slot key picks the message code: front 4, back
			                                                                        // 5, ownership 6. Any other key leaves what at 0,
			                                                                        // which the handler ignores.
			                                                                        if ("id_card_front".equals(currentKey)) {
			                                                                                msg.what = 4;
			                                                                        } else if ("id_card_back"
			                                                                                        .equals(currentKey)) {
			                                                                                msg.what = 5;
			                                                                        } else if ("ownership_card".equals(currentKey)) {
			                                                                                msg.what = 6;
			                                                                        }
			                                                                                handler.sendMessage(msg);
			                                                                        // The entry is marked IMAGE_DISPLAY only after a
			                                                                        // write that raised no FileNotFoundException. Any
			                                                                        // other exception in this branch is printed and
			                                                                        // swallowed, leaving the entry unchanged.
			                                                                        uploads.get(currentKey).setImageStatus(ImageUpload.IMAGE_DISPLAY);
			                                                                } catch (FileNotFoundException e) {
			                                                                        e.printStackTrace();
			                                                                } finally {
			                                                                        try {
			                                                                                if (fos != null) {
			                                                                                        fos.flush();
			                                                                                        fos.close();
			                                                                                }
			                                                                        } catch (IOException e) {
			                                                                                e.printStackTrace();
			                                                                        }
			                                                                }
			                                                        }
			                                                } catch (Exception e) {
			                                                        e.printStackTrace();
			                                                }
			                                        }
			                                } else {
			                                        Bundle extras = data.getExtras();
			                                        if (extras != null) {
			                                                // Camera apps that ignore EXTRA_OUTPUT may return a
			                                                // small bitmap under the data key; it is saved
			                                                // through the same compress-and-write path.
			                                                Bitmap thumbnail = (Bitmap) extras.getParcelable("data");
			                                                if (thumbnail != null) {
			                                                        bitmap = AppUtil.compressBitmap(thumbnail, 1100.0);
			                                                        FileOutputStream fos = null;
			                                                        try {
			                                                                fos = new FileOutputStream(imageFile.getAbsolutePath());
			                                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			                                                                Message msg = handler.obtainMessage();
			                                                                msg.obj = bitmap;
			                                                                if ("id_card_front".equals(currentKey)) {
			                                                                        msg.what = 4;
			                                                                } else if ("id_card_back".equals(currentKey)) {
			                                                                        msg.what = 5;
			                                                                } else if ("ownership_card".equals(currentKey)) {
			                                                                        msg.what = 6;
			                                                                }
			                                                                handler.sendMessage(msg);
			                                                                uploads.get(currentKey).setImageStatus(ImageUpload.IMAGE_DISPLAY);
			                                                        } catch (FileNotFoundException e) {
			                                                                e.printStackTrace();
			                                                        } finally {
			                                                                try {
			                                                                        if (fos != null) {
			                                                                                fos.flush();
			                                                                                fos.close();
			                                                                        }
			                                                                } catch (IOException e) {
			                                                                        e.printStackTrace();
			                                                                }
			                                                        }

			                                                }
			                                        }
			                                }
			                        } else if (lastImageUri != null) {

			                                // Here the camera is taken to have written straight
			                                // into the slot's file, so it is read back from that
			                                // URI and rewritten compressed to the same path.
			                                try {
			                                        bitmap = MediaStore.Images.Media.getBitmap(
			                                                        activity.getContentResolver(), lastImageUri);
			                                        // Also requires imageFile, because after a process
			                                        // restart it comes only from saved state and may be
			                                        // null.
			                                        if (bitmap != null && imageFile != null) {

			                                        bitmap = AppUtil.compressBitmap(bitmap, 1100.0);
			                                        FileOutputStream fos = null;
			                                        try {
			                                                fos = new FileOutputStream(imageFile.getAbsolutePath());
			                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			                                                Message msg = handler.obtainMessage();
			                                                msg.obj = bitmap;
			                                                if ("id_card_front".equals(currentKey)) {
			                                                        msg.what = 4;
			                                                } else if ("id_card_back".equals(currentKey)) {
			                                                        msg.what = 5;
			                                                } else if ("ownership_card".equals(currentKey)) {
			                                                        msg.what = 6;
			                                                }
			                                                handler.sendMessage(msg);
			                                                uploads.get(currentKey).setImageStatus(ImageUpload.IMAGE_DISPLAY);
			                                        } catch (FileNotFoundException e) {
			                                                e.printStackTrace();
			                                        } finally {
			                                                try {
			                                                        if (fos != null) {
			                                                                fos.flush();
			                                                                fos.close();
			                                                        }
			                                                } catch (IOException e) {
			                                                        e.printStackTrace();
			                                                }
			                                        }

			                                }
			                                } catch (Exception e) {
			                                        e.printStackTrace();
			                                }
			                        }

			                }
			        }).start();
			}


		}
		
		@Override
		public void onClick(View v) {
			// Audit status is checked again here, so a submit that gets through while the form is
			// still showing is refused with a toast for 1 or 2.
			if( v == submitButton){
				int check = AppPrefs.getInstance().getSailCheck(activity);
		    	if(check == 1){
		    		ToastUtil.showToast(activity, "您的信息正在审核中,不用再次提交");
		    		return;
		    	}else if(check == 2){
		    		ToastUtil.showToast(activity, "您的信息已经审核通过,不用再次提交");
		    		return;
		    	}
				// The slots are checked in the order front, back, ownership, and only the first
				// missing one is reported. A slot fails if it has no entry, or if its file was
				// never written, as after a cancelled chooser.
				if(!uploads.containsKey(idFrontView.getTag().toString())){
					ToastUtil.showToast(activity, "请选择身份证正面照");
					return;
				}
				if(!uploads.get(idFrontView.getTag().toString()).getImagePath().exists()){
					ToastUtil.showToast(activity, "请选择身份证正面照");
					return;
				}
				if(!uploads.containsKey(idBackView.getTag().toString())){
					ToastUtil.showToast(activity, "请选择身份证背面照");
					return;
				}
				if(!uploads.get(idBackView.getTag().toString()).getImagePath().exists()){
					ToastUtil.showToast(activity, "请选择身份证背面照");
					return;
				}
				if(!uploads.containsKey(ownershipView.getTag().toString())){
					ToastUtil.showToast(activity, "请选择船舶所有权证书");
					return;
				}
				if(!uploads.get(ownershipView.getTag().toString()).getImagePath().exists()){
					ToastUtil.showToast(activity, "请选择船舶所有权证书");
					return;
				}
				submitInfo();
			}else if( v == idFrontView){
				// Each slot passes its tag as key and a fixed index, which gives the file name
				// image0.png, image1.png or image2.png.
				startImageChooser(idFrontView.getTag().toString(), 0);
			} else if( v == idBackView){
				startImageChooser(idBackView.getTag().toString(), 1);
			} else if( v == ownershipView){
				startImageChooser(ownershipView.getTag().toString(), 2);
			}else if( v == backText.getParent()){
				closePage();
			}
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			activity = (BaseFragmentActivity) getActivity();
			// A recreated screen keeps the pictures chosen so far and the one being chosen
			if (savedInstanceState != null) {
				currentKey = savedInstanceState.getString("currentKey");
				imageFile = (File) savedInstanceState.getSerializable("imageFile");
				uploads = (HashMap<String, ImageUpload>) savedInstanceState.getSerializable("uploads");
				lastImageUri = imageFile == null ? null : Uri.fromFile(imageFile);
			}

	        if (loadingDialog == null) {
	        	loadingDialog = LoadingDialog.create(activity);
	        }
			
			this.inflater = inflater;
			// A kept root view is reused and detached from its old parent, since a view can only
			// have one parent when returned again.
			if(rootView == null){
		        rootView = inflater.inflate(R.layout.fragment_captain_setting, container, false);
		        
				activity.setTitleBar(R.layout.titlebar_template);
			}else{
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			
			// The views are bound before updateAuditStatus, which needs tipView, settingView and
			// submitButton.
			initTitleBar();
			initViews();
			updateAuditStatus();
			return rootView;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("currentKey", currentKey);
			outState.putSerializable("imageFile", imageFile);
			// The map is written with its values, so ImageUpload has to stay serializable for this
			// state to be restored.
			outState.putSerializable("uploads", uploads);
		}

		@Override
		public void onResume() {
			super.onResume();
			
		}
	
	}



}
