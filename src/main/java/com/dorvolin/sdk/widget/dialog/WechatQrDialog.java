/*
 * Shows a customer-service QR code image loaded from a URL, with a back control that closes the
 * dialog and a save button. The dialog uses a dimmed style, a fixed size in dp and a half-strength
 * dim. Saving takes the bitmap currently shown in the image view and passes it to ImageSaver, so
 * nothing is saved until the load has produced a BitmapDrawable.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.ImageSaver;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;

public class WechatQrDialog extends BaseDialog {

    private String qrCodeUrl;
    private ImageView backImage;
    private ImageView qrCodeImage;
    private Button saveButton;
    public WechatQrDialog(Activity activity, String url) {
        super(activity, ResourceUtils.getStyleId(activity, "com_dorvolin_dim_enable_dialog_style"));
        this.qrCodeUrl = url;
    }

    @Override
    protected void initView() {
        View dialogView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_wechat_cs_qrcode"), null);
        getWindow().setContentView(dialogView);
        //重新设置宽高
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width and height are given in dp and converted to pixels, so the dialog keeps the same
        // physical size across screen densities.
        params.width = DimenUtil.dip2px(mActivity,335);
        params.height = DimenUtil.dip2px(mActivity,258);
        getWindow().setAttributes(params);
        //设置遮罩透明度50%
        getWindow().setDimAmount(0.5f);
        backImage = dialogView.findViewById(ResourceUtils.getViewId(mActivity, "iv_back"));
        qrCodeImage = dialogView.findViewById(ResourceUtils.getViewId(mActivity, "iv_qrcode"));
        saveButton = dialogView.findViewById(ResourceUtils.getViewId(mActivity, "btn_save"));
        Logger.debug("微信客服二维码url："+qrCodeUrl);

        //加载图片
        Glide.with(getContext()).load(qrCodeUrl).asBitmap().into(qrCodeImage);

    }

    @Override
    protected void bindEvents() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WechatQrDialog.this.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存二维码图片，图片未加载完成或加载失败时不保存
                if (!(qrCodeImage.getDrawable() instanceof BitmapDrawable)) {
                    return;
                }
                BitmapDrawable drawable = (BitmapDrawable) qrCodeImage.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                // The button's context is the dialog's context, handed to ImageSaver for writing
                // the file.
                ImageSaver.saveBitmap(saveButton.getContext(),bitmap);
            }
        });

    }
}
