/*
 * Shows a QR code for registering this device, drawn over a blurred copy of the shared screenshot.
 * initView builds a fresh topic of the form /device/ plus a random UUID and passes it to
 * MainActivity as SubScript. It then requests a QR target URL through Api.INSTANCE.oauthMiniQR,
 * using the topic, MAC and IP, and falls back to PubVariable.getWxPubNumUrl when the reply URL is
 * empty. Other code posts ResultOK or ResultClose through the static INSTANCE to close the dialog.
 * onDestroy sends the same topic as CancelSubScript and clears pending messages and INSTANCE.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.pelvivex.http.Api;
import app.pelvivex.http.entity.OauthMiniQRQuery;
import app.pelvivex.http.param.OauthMiniQRParam;
import app.pelvivex.http.result.OauthMiniQRResult;
import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.MainActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.UtilBitmap;

import com.alibaba.fastjson.JSON;
import com.google.zxing.WriterException;

import java.lang.ref.WeakReference;
import java.util.UUID;

import zxing.encode.EncodingHandler;

public class ScanRegDeviceActivity extends BaseDialog implements View.OnClickListener {

	public static boolean showIng = false;
	
	/**
	 * ResultOK sets RESULT_OK before finishing; ResultClose only finishes, leaving the caller's
	 * result unset.
	 */
	public static final int ResultOK = 1;
	public static final int ResultClose = 2;
	
	public static WeakReference<ScanRegDeviceActivity> INSTANCE;
	
	private ImageView qrCodeImageView;
	
	private String topic = "";
	private ImageView imgScreenshot;

	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Keeps only a weak reference, so a queued message neither keeps a destroyed activity alive
	 * nor acts on it.
	 */
	static class MyHandler extends Handler {
		WeakReference<ScanRegDeviceActivity> mWeakReference;
		
		MyHandler(ScanRegDeviceActivity activity) {
		    mWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ScanRegDeviceActivity mActivity = mWeakReference.get();
		    if (mActivity == null) return;
		    switch (msg.what) {
			case ResultOK:			
				Intent intent = mActivity.getIntent();			
				mActivity.setResult(RESULT_OK, intent);	
				// Hides the blurred screenshot before finishing.
				mActivity.imgScreenshot.setVisibility(View.INVISIBLE);	
				mActivity.finish();
				break;
			case ResultClose:
				mActivity.finish();
				break;
			}
		}
	}

	// 从Handler获取一条消息
	public Message obtainMessage(int what, Object obj) {
		return mHandler.obtainMessage(what, obj);
	}

	// 通过传递onemessage消息对handleMessage进行处理。
	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}
	
	// 发送空消息
	public void sendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}
	
	// 指定延迟多少毫秒之后发送消息
	public void sendMessageDelayed(Message msg, long delayMillis) {
		mHandler.sendMessageDelayed(msg, delayMillis);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_scanregdevice);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		initView();
		
		ScanRegDeviceActivity.INSTANCE=new WeakReference<ScanRegDeviceActivity>(this);
	}

	private void initView() {
		imgScreenshot=findViewById(R.id.imgScreenshot);
		// The blurred backdrop appears only when a screenshot bitmap has been stored beforehand.
		if (PubVariable.bitmapScreenshot != null) {
			imgScreenshot.setImageBitmap(PubVariable.bitmapScreenshot);
			UtilBitmap.blurImageView(this, imgScreenshot,10.0f,0); 
		}
		
		qrCodeImageView = findViewById(R.id.qrCodeImageView);
		
		// A new UUID each time the dialog opens gives every QR code its own topic, and the same
		// value is reused in onDestroy.
		topic="/device/" + UUID.randomUUID().toString();
		if (MainActivity.INSTANCE!=null && MainActivity.INSTANCE.get()!=null)
	    	MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.SubScript, topic));
		
		OauthMiniQRParam oauthMiniQRParam=new OauthMiniQRParam();
		OauthMiniQRQuery query=new OauthMiniQRQuery();

		oauthMiniQRParam.Path="/pages/oauth/scanregdevice/index";
		query.Topic=topic;
		query.Mac=PubVariable.deviceMac;
		query.IP=PubVariable.deviceIp;
		query.Flag="7";
		oauthMiniQRParam.Query=query;		
		Api.INSTANCE.oauthMiniQR(new Api.OauthMiniQRListener() {
			@Override
			public void onResult(OauthMiniQRResult oauthMiniQRResult) {
				String url =PubVariable.getWxPubNumUrl("scanregdevice",String.format("mac=%s;ip=%s;flag=%s;topic=%s",
                        PubVariable.deviceMac,PubVariable.deviceIp,"7",topic));
				// The server's URL replaces the locally built fallback only when it is non-empty.
				if (!oauthMiniQRResult.url.equals("")) {url=oauthMiniQRResult.url;}
				
				// The QR bitmap is encoded at 500 pixels wide.
				int QR_CODE_WIDTH = 500;
				try {
					Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url, QR_CODE_WIDTH);
					qrCodeImageView.setImageBitmap(qrCodeBitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		}, JSON.toJSONString(oauthMiniQRParam));
		
		this.findViewById(R.id.root).setOnClickListener(this);
		this.findViewById(R.id.ll_dialog).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		showIng = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		showIng = false;
		if (MainActivity.INSTANCE!=null && MainActivity.INSTANCE.get()!=null)
			MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.CancelSubScript, topic));
		mHandler.removeCallbacksAndMessages(null);
		ScanRegDeviceActivity.INSTANCE=null;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on root and ll_dialog are consumed with no action, so tapping anywhere in the
		// dialog does not close it.
	}
}
