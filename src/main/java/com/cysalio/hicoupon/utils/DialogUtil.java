package com.cysalio.hicoupon.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.values.Constant;

import java.io.File;

/**
 * 进度条和对话框的创建类
 */
@SuppressLint("InflateParams")
public class DialogUtil {

	private Dialog loadingDialog;

	/**
	 * Single shared instance, created on first use. The dialog it holds lives across calls.
	 */
	private static DialogUtil instance;

	public static DialogUtil getInstance() {
		if(instance == null) instance = new DialogUtil();
		return instance;
	}

	/**
	 * 显示通用对话框
	 */
	public void showLoadingDialog(Context context, String message) {

		// A dialog is not shown on an Activity that is already finishing.
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;

		// An existing dialog is reused only by the Context it was built with; another screen gets
		// its own, as the old one's window may be gone with its screen.
		if (loadingDialog == null || ((ContextWrapper) loadingDialog.getContext()).getBaseContext() != context)
			loadingDialog = new Dialog(context,R.style.loading_dialog);
		
		if (TextUtils.isEmpty(message))
			message = "Loading…";
		// 自定义loading布局
		View view = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
		// 进度条消息
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);

		tv_message.setText(message);

		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(view);
		loadingDialog.show();

		// Clearing the field on dismiss makes the next call build a fresh dialog with the caller's
		// current Context. The listener runs later, so it clears the field only if a newer dialog
		// has not taken it.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (loadingDialog == dialog)
					loadingDialog = null;
			}
		});
	}

	/**
	 * 关闭
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();

		// The reference is cleared even when the dialog was not showing.
		loadingDialog = null;
	}

	/**
	 * 显示拍照/相册选择对话框，返回照片存放的路径
	 */
	public String showCameraDialog(final Activity context, final Fragment fragment,
			String title,String photoFileName) {

		File file;
		// Uses public external storage when it is mounted. Otherwise it falls back to the app's
		// own pictures directory.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 file = new File(Environment.getExternalStorageDirectory()+"/img");
		}else{
			 file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/img");
		}
       
		final File tempFile = new File(file.getPath(),photoFileName);
		// 创建照片文件
		try{
			file.mkdirs();
			if(!tempFile.exists()){
				// The empty file is created ahead of time so the camera has a target. Failures
				// here are only printed.
				tempFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        // 拍照或从相册选择
		new AlertDialog.Builder(context).setTitle(title)
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
						intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						if(fragment == null){
							context.startActivityForResult(intent1, Constant.PHOTO_REQUEST_TAKEPHOTO);
						}else{
							fragment.startActivityForResult(intent1, Constant.PHOTO_REQUEST_TAKEPHOTO);
						}
					}

				}).setNegativeButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

				        Intent intent2 = new Intent();
				        intent2.setAction(Intent.ACTION_PICK);
				        intent2.setType("image/*");
						// With a Fragment the result goes to the Fragment's onActivityResult;
						// otherwise it goes to the Activity's.
						if(fragment == null){
							context.startActivityForResult(intent2, Constant.PHOTO_REQUEST_GALLERY);
						}else{
							fragment.startActivityForResult(intent2, Constant.PHOTO_REQUEST_GALLERY);
						}
					}
				}).show();
		
		// The path is returned at once, before the user chooses. Only the camera result writes to
		// it; a gallery pick leaves the file empty.
		return tempFile.getPath();
	}

}
