/*
 * Shows playback and audio controls and sends each button press to a service call on Api.INSTANCE.
 * Every call gets a listener that posts the VodControlResult to MyHandler. The handler shows a
 * success toast for code "200" or "21001", and otherwise an error alert with the result's msg. Mic
 * and volume buttons send a VodControlVoiceParam as JSON; the other buttons send "{}". The
 * next-song call also asks VodSelectedActivity to reload when it is the current activity.
 */
package app.pelvivex.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import app.pelvivex.http.Api;
import app.pelvivex.http.param.VodControlVoiceParam;
import app.pelvivex.http.result.VodControlResult;
import app.pelvivex.song.AtyContainer;
import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.R;
import app.pelvivex.song.VodSelectedActivity;
import app.pelvivex.utils.Tools;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

public class VodControlActivity extends BaseDialog implements View.OnClickListener
{
	/**
	 * Set true in onResume and cleared in onDestroy.
	 */
	public static boolean showIng = false;
	private static final int GetControlResult = 1;
	// 创建一个新的handler对象传入一个静态的实例对象
	private MyHandler mHandler = new MyHandler(this);

	// 防止内存泄漏，使用静态内部类 + 弱引用
	static class MyHandler extends Handler
	{
		/**
		 * Once the activity has been collected, handleMessage returns early and the result is
		 * dropped.
		 */
		WeakReference<VodControlActivity> mWeakReference;

		MyHandler(VodControlActivity activity)
		{
			mWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			VodControlActivity activity = mWeakReference.get();
			if (activity == null)
			{
				return;
			}
			switch (msg.what)
			{
				case GetControlResult:
					VodControlResult vodControlResult = (VodControlResult) msg.obj;
					// Both codes count as success; any other code shows the server's msg text.
					if (vodControlResult.code.equals("200") || vodControlResult.code.equals("21001"))
					{
						Tools.showToast(activity, "操作成功!");
					}
					else
					{
						Tools.alertError(activity, vodControlResult.msg);
					}
					break;
			}
		}
	}

	/**
	 * Public wrappers so other code can post to this dialog's handler. Anything still queued is
	 * removed in onDestroy.
	 */
	public Message obtainMessage(int what, Object obj)
	{
		return mHandler.obtainMessage(what, obj);
	}

	public void sendMessage(Message message)
	{
		mHandler.sendMessage(message);
	}

	public void sendEmptyMessage(int what)
	{
		mHandler.sendEmptyMessage(what);
	}

	public void sendMessageDelayed(Message message, long delayMillis)
	{
		mHandler.sendMessageDelayed(message, delayMillis);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vodcontrol_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		initView();
	}

	@Override
	protected void onResume()
	{
		showIng = true;
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		showIng = false;
		// Drops results still queued, so no toast or alert appears after the dialog is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initView()
	{
		findViewById(R.id.vodControlMask).setOnClickListener(this);

		findViewById(R.id.vodChongChang).setOnClickListener(this);
		findViewById(R.id.vodBoTing).setOnClickListener(this);
		findViewById(R.id.vodQieGe).setOnClickListener(this);
		findViewById(R.id.vodYuanChang).setOnClickListener(this);
		findViewById(R.id.vodMicMinus).setOnClickListener(this);
		findViewById(R.id.vodMicAdd).setOnClickListener(this);
		findViewById(R.id.vodVoiceMinus).setOnClickListener(this);
		findViewById(R.id.vodVoiceAdd).setOnClickListener(this);
		findViewById(R.id.vodCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Tapping the mask and pressing cancel both just close the dialog.
			case R.id.vodControlMask:
			case R.id.vodCancel:
				finish();
				break;
			case R.id.vodChongChang:
			{
				Api.INSTANCE.vodControlReset(new Api.VodControlListener()
				{
					@Override
					public void onResult(VodControlResult vodControlResult)
					{
						// The handler was created in a field initializer during activity
						// construction, so it uses the main looper. The toast and alert therefore
						// run on the UI thread, whatever thread calls the listener.
						mHandler.sendMessage(mHandler.obtainMessage(GetControlResult, vodControlResult));
					}
				}, "{}");
				break;
			}
			case R.id.vodBoTing:
			{
				Api.INSTANCE.vodControlPtoggle(new Api.VodControlListener()
				{
					@Override
					public void onResult(VodControlResult vodControlResult)
					{
						mHandler.sendMessage(mHandler.obtainMessage(GetControlResult, vodControlResult));
					}
				}, "{}");
				break;
			}
			case R.id.vodQieGe:
			{
				Api.INSTANCE.vodControlNext(new Api.VodControlListener()
				{
					@Override
					public void onResult(VodControlResult vodControlResult)
					{
						mHandler.sendMessage(mHandler.obtainMessage(GetControlResult, vodControlResult));

						// Both checks are needed: the current activity's name must be
						// "VodSelectedActivity" and the static reference must be set. The reload
						// is delayed by 200 ms.
						if (AtyContainer.getInstance().getCurrentActivity().equals("VodSelectedActivity") && VodSelectedActivity.INSTANCE != null)
						{
							VodSelectedActivity.INSTANCE.get().sendEmptyMessageDelayed(VodSelectedActivity.RefSong, 200);
						}
					}
				}, "{}");
				break;
			}
			case R.id.vodYuanChang:
			{
				Api.INSTANCE.vodControlCtoggle(new Api.VodControlListener()
				{
					@Override
					public void onResult(VodControlResult vodControlResult)
					{
						mHandler.sendMessage(mHandler.obtainMessage(GetControlResult, vodControlResult));
					}
				}, "{}");
				break;
			}
			case R.id.vodMicMinus:
			{
				VodControlVoiceParam param = new VodControlVoiceParam();
				// type "0" for the minus button and "1" for the add button; the volume buttons
				// below use the same pairing.
				param.type = "0";
				Api.INSTANCE.vodControlMic(new Api.VodControlListener()
				{
					@Override
					public void onResult(VodControlResult vodControlResult)
					{
						mHandler.sendMessage(mHandler.obtainMessage(GetControlResult, vodControlResult));
					}
				}, JSON.toJSONString(param));
				break;
			}
			case R.id.vodMicAdd:
			{
				VodControlVoiceParam param = new VodControlVoiceParam();
				param.type = "1";
				Api.INSTANCE.vodControlMic(new Api.VodControlListener()
				{
					@Override
					public void onResult(VodControlResult vodControlResult)
					{
						mHandler.sendMessage(mHandler.obtainMessage(GetControlResult, vodControlResult));
					}
				}, JSON.toJSONString(param));
				break;
			}
			case R.id.vodVoiceMinus:
			{
				VodControlVoiceParam param = new VodControlVoiceParam();
				param.type = "0";
				Api.INSTANCE.vodControlVol(new Api.VodControlListener()
				{
					@Override
					public void onResult(VodControlResult vodControlResult)
					{
						mHandler.sendMessage(mHandler.obtainMessage(GetControlResult, vodControlResult));
					}
				}, JSON.toJSONString(param));
				break;
			}
			case R.id.vodVoiceAdd:
			{
				VodControlVoiceParam param = new VodControlVoiceParam();
				param.type = "1";
				Api.INSTANCE.vodControlVol(new Api.VodControlListener()
				{
					@Override
					public void onResult(VodControlResult vodControlResult)
					{
						mHandler.sendMessage(mHandler.obtainMessage(GetControlResult, vodControlResult));
					}
				}, JSON.toJSONString(param));
				break;
			}
		}
	}
}
