/*
 * Shows the recommended-game popup, a centred dialog at 80% of screen width with the current ad's
 * picture, icon, name and title. Its download button starts fetching the game APK and reports the
 * click. The constructor runs init, which inflates the layout, sizes the window and then binds the
 * views, so the view lookups happen only after setContentView. Content comes from the InfoConfig
 * held by the AdvRequest singleton at construction time; if that is null, the bare layout shows.
 * The back key and outside touches cannot close the dialog; only the close view dismisses it.
 */
package cn.brarivel.libs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.brarivel.libs.manager.AdvEvent;
import cn.brarivel.libs.util.DownloadUtils;

import com.obnonix.hr.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MoreGameDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "MoreGameDialog";
    private ImageView recommend_close;
    private ImageView recommend_icon;
    private ImageView recommend_pic;
    private ImageView recommend_gift;
    private TextView recommend_gamename;
    private TextView recommend_title;
    private Button recommend_download;
    private Context mContext;

    public MoreGameDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.recommend_dialog, null);
        setContentView(view);
        setWindowSize(context);
        initView(context, view);
    }

    //    设置窗口及框大小
    private void setWindowSize(Context context) {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The width is 80% of the screen in pixels, truncated: a 1080-pixel-wide screen gives 864.
        // The height follows the content.
        layoutParams.width = (int) (d.widthPixels * 0.8f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;            // 设置显示在中间
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setAttributes(layoutParams);
    }

    private void initView(Context context, View view) {
        recommend_close = view.findViewById(R.id.recommend_close);
        recommend_icon = view.findViewById(R.id.recommend_icon);
        recommend_pic = view.findViewById(R.id.recommend_pic);
        recommend_gift = view.findViewById(R.id.recommend_gift);
        recommend_gamename = view.findViewById(R.id.recommend_gamename);
        recommend_title = view.findViewById(R.id.recommend_title);
        recommend_download = view.findViewById(R.id.recommend_download);

        recommend_close.setOnClickListener(this);
        recommend_icon.setOnClickListener(this);
        recommend_pic.setOnClickListener(this);
        recommend_gift.setOnClickListener(this);
        recommend_gamename.setOnClickListener(this);
        recommend_title.setOnClickListener(this);
        recommend_download.setOnClickListener(this);

//        设置点击dialog周围不能关闭
        this.setCancelable(false);
//        设置点击回退按钮不可取消
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its down and up events, so the
                // dialog stays open; other keys return false and get normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
//        显示图片，图标，标题等信息
        InfoConfig infoConfig = AdvRequest.getInstance().getmInfoConfig();
        // Without an InfoConfig the views keep their layout defaults, but the listeners are
        // already set, so the close view still works.
        if (infoConfig == null) {
//            避免空指针逻辑
            return;
        }
        setResource(context, infoConfig.getIconPath(), infoConfig.getPicPath(), infoConfig.getGameName(), infoConfig.getTitle());

    }

    /**
     * Reads both images from the local files the downloads wrote, the picture first. If pic.png is
     * missing, the FileNotFoundException skips the icon too, yet the name and title are still set
     * below. An undecodable file gives a null bitmap, which leaves the view empty.
     */
    private void setResource(Context context, File iconPath, File picPath, String gameName, String title) {
        try {
            FileInputStream picInputStream = new FileInputStream(picPath);
            Bitmap picBitmap = BitmapFactory.decodeStream(picInputStream);
            picInputStream.close();
            recommend_pic.setImageBitmap(picBitmap);
            FileInputStream iconInputStream = new FileInputStream(iconPath);
            Bitmap iconBitmap = BitmapFactory.decodeStream(iconInputStream);
            iconInputStream.close();
            recommend_icon.setImageBitmap(iconBitmap);
        } catch (IOException e) {
            Log.e(TAG, "setResource: " + e.getMessage());
        }
        recommend_gamename.setText(gameName);
        recommend_title.setText(title);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the icon, picture, gift, name and title also arrive here but match no branch,
        // so they do nothing.
        if (id == R.id.recommend_close) {
            this.dismiss();
        } else if (id == R.id.recommend_download && AdvRequest.getInstance().getmInfoConfig() != null) {
            // The button is disabled first and never re-enabled here, so one dialog can start at
            // most one download. With an empty URL it stays disabled and nothing is fetched.
            recommend_download.setEnabled(false);
            recommend_download.setTextSize(10);
            recommend_download.setText("正在下载...");
            String url = AdvRequest.getInstance().getmInfoConfig().getUrl();
            int productId = AdvRequest.getInstance().getmInfoConfig().getProductId();
            int advId = AdvRequest.getInstance().getmInfoConfig().getAdvId();
            if (!TextUtils.isEmpty(url)) {
                new DownloadUtils(mContext, url, "game.apk");
                if (!TextUtils.isEmpty(String.valueOf(productId)) && !TextUtils.isEmpty(String.valueOf(advId))) {
                    // The click event with productId and advId is sent only when the URL is
                    // non-empty, right after the download object is created.
                    AdvEvent.onClick(productId, advId);
                }
            }
        }
    }

}
