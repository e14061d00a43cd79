/*
 * Turns numbers, distances and durations into ordered lists of raw audio resource IDs and plays
 * them one after another through a single shared MediaPlayer. The announcement methods build a
 * list of clip IDs, using getNumberList, getIntegerList and the inner SecondToTime class to
 * convert values into digit and unit clips. They then pass the list to playMedia. playMedia
 * cancels any pending timeout, stops a clip that is still playing, and checks the voice setting
 * before playMediaRight plays the list. playMediaRight plays the first clip and, from its
 * completion listener, drops that clip and calls itself on the rest.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.jalrabex.R;
import com.jalrabex.common.SchemeLog;

import java.util.ArrayList;

public class MediaCore {
	public static int i = 0;
	/**
	 * The player for the clip now sounding, shared by playback, StopMusic and the timeout handler;
	 * StopMusic clears it only when it is playing.
	 */
	private MediaPlayer mp = null;
	/**
	 * Set to the number of clips still queued each time a multi-clip step starts.
	 */
	public int num = 0;
	private static MediaCore mediaCore = null;

	// 单条语音播放超时后释放播放器
	private Handler playMeidaHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The only message sent is from the single-clip branch of playMediaRight, 2500 ms
			// after start; that clip's completion listener removes it if the clip ends first.
			mp.release();
		}
	};

	/**
	 * Creates the shared instance on first call and returns the same one afterwards.
	 */
	public static MediaCore getInstance() {
		if (mediaCore == null) {
			mediaCore = new MediaCore();

		}
		return mediaCore;

	}

	// 把每个语音项解析成ID加入到列表,方便连续播放
	public synchronized void playMedia(ArrayList<Integer> mediaResIDList,
			Context context) {
		SchemeLog.debug("走到这里来", "进入play播放");
		// Drops a release still pending for an earlier single clip, so it cannot fire against the
		// player started below.
		playMeidaHandle.removeMessages(0);
		StopMusic();
		// The voice setting defaults to on when the key has never been stored; when it is off, the
		// list is dropped without playing.
		boolean haveplay = MySharedPreferencesMgr.getBoolean(
				"setting_imageremind", true);

		if (haveplay) {
			playMediaRight(mediaResIDList, context);
		}

	}

	public void playMediaRight(ArrayList<Integer> listnum, Context context) {
		// Any exception is swallowed and nothing more plays, for example an empty list failing at
		// get(0) or MediaPlayer.create returning null.
		try {
			final ArrayList<Integer> list = listnum;
			SchemeLog.debug("走到这里来", list.size() + "playMediaRight");
			if (list.size() == 1) {
				// Integer.hashCode returns the boxed value itself, so this passes the raw resource
				// ID.
				mp = MediaPlayer.create(context, list.get(0).hashCode());
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						arg0.release();
						playMeidaHandle.removeMessages(0);
					}
				});
				mp.start();
				// The last clip of any sequence passes through this branch, so it is also released
				// after 2500 ms if it has not completed by then.
				playMeidaHandle.sendEmptyMessageDelayed(0, 2500);
				return;
			} else {
				num = list.size();
				mp = MediaPlayer.create(context, list.get(0).hashCode());
				SchemeLog.debug("走到这里来", list.size() + "播放即将开始");
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						arg0.release();
						playMeidaHandle.removeMessages(0);
						// Removes from the caller's own list object, because list is the same
						// reference as listnum; the list is emptied as it plays.
						list.remove(0);
						SchemeLog.debug("走到这里来", list.size() + "播放之后");

						// Each completion starts the next clip, so a list of three plays as 3, 2,
						// then the single-clip branch for the last.
						playMediaRight(list, context);
					}
				});

			}

		} catch (Exception e) {

		}

	}

	public void StopMusic() {
		SchemeLog.verbose("t5", "StopMusic" + mp);
		if (mp != null) {

			try {
				SchemeLog.verbose("t5", "mp.isPlaying()" + mp.isPlaying());
				// A player that exists but is no longer playing is left in mp untouched.
				if (mp.isPlaying()) {
					mp.reset();
					SchemeLog.debug("t5", "进入stop");
					mp.release();
					mp = null;
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Example: 3.75 gives the clips for 3, then point, seven, five; 5.0 gives only five, because
	 * its fraction is below 0.01.
	 */
	public ArrayList<Integer> getNumberList(float Value) {
		String TmpStr = "" + Value;
		ArrayList<Integer> mConvert2MediaResults = new ArrayList<Integer>();
		if (TmpStr.contains(".")) { // 有小数
			float fraction;
			int integerPart;
			// Rounds to two decimal places before splitting, so 2.346 is read as 2.35.
			Value = Math.round(Value * 100) / 100f;
			integerPart = (int) ((float) Math.floor(Value));
			// Rounding again removes float noise from the subtraction, so 3.75 yields exactly
			// 0.75.
			fraction = Math.round((Value - integerPart) * 100) / 100f;
			mConvert2MediaResults = getIntegerList(integerPart);
			if (fraction >= 0.01) {
				mConvert2MediaResults.add(R.raw.point);
				TmpStr = "" + fraction;
				// Skips the leading "0." of the fraction string, which is rounded to two places
				// above: 3.7 - 3 gives "0.7".
				int Size = TmpStr.length() - 2;
				if (Size == 1) // 一位小数
				{
					mConvert2MediaResults
							.add(getNumber((Integer.valueOf(""
									+ (TmpStr.charAt(2)))).intValue()));
				} else if (Size > 1) // 两位小数

				{
					// Two decimal places are read. A zero second digit is not spoken, so 0.70
					// becomes point seven.
					mConvert2MediaResults
							.add(getNumber((Integer.valueOf(""
									+ (TmpStr.charAt(2)))).intValue()));
					if ((Integer.valueOf("" + (TmpStr.charAt(3)))).intValue() != 0) {
						mConvert2MediaResults
								.add(getNumber((Integer.valueOf(""
										+ (TmpStr.charAt(3)))).intValue()));
					}

				}
			}

		} else if (!TmpStr.contains(".")) {

			// Float-to-string conversion in Java includes a dot, so the branch above handles most
			// values.
			mConvert2MediaResults = getIntegerList((int) Value);

		}
		return mConvert2MediaResults; // 转换完成,返回数字的录音列表
	}

	// 不是小数转换
	public ArrayList<Integer> getIntegerList(int number) {
		String tmpStr;
		tmpStr = "" + number;
		ArrayList<Integer> mConvert2MediaResults = new ArrayList<Integer>();
		// Expects 0 to 9999: a digit clip is followed by its unit clip, and the spoken zero marks
		// an inner gap. Five or more digits match no branch and give an empty list.
		int Size = tmpStr.length();
		// 四位数
		if (Size == 4) {
			mConvert2MediaResults
					.add(getNumber((Integer.valueOf("" + (tmpStr.charAt(0))))
							.intValue()));
			// Example 1205: one, thousand, two, hundred, zero, five. Example 1000: only one,
			// thousand, since all three checks below fail.
			mConvert2MediaResults.add(R.raw.thousand);
			// 当 百 十 个 数字 不是 0 0 0时 添加 最高有效数字
			if ((Integer.valueOf("" + (tmpStr.charAt(1)))).intValue() != 0
					|| (Integer.valueOf("" + (tmpStr.charAt(2)))).intValue() != 0
					|| (Integer.valueOf("" + (tmpStr.charAt(3)))).intValue() != 0) {

				mConvert2MediaResults
						.add(getNumber((Integer.valueOf("" + (tmpStr.charAt(1))))
								.intValue()));
			}
			if ((Integer.valueOf("" + (tmpStr.charAt(1)))).intValue() != 0) {

				mConvert2MediaResults.add(R.raw.hundred);
			}
			// 当 十 个 数字不全是0 0时添加 十位
			if (((Integer.valueOf("" + (tmpStr.charAt(1)))).intValue() != 0 || (Integer
					.valueOf("" + (tmpStr.charAt(2)))).intValue() != 0)) {
				// Example 1050: the hundreds digit 0 is spoken as zero above; here tens 5 adds
				// five, ten, and the ones 0 adds nothing, giving one thousand zero five ten.
				if ((Integer.valueOf("" + (tmpStr.charAt(2)))).intValue() != 0
						|| (Integer.valueOf("" + (tmpStr.charAt(3))))
								.intValue() != 0) {
					if ((Integer.valueOf("" + (tmpStr.charAt(2)))).intValue() != 10)
						mConvert2MediaResults
								.add(getNumber((Integer.valueOf(""
										+ (tmpStr.charAt(2)))).intValue()));
					if ((Integer.valueOf("" + (tmpStr.charAt(2)))).intValue() != 0)
						mConvert2MediaResults.add(R.raw.ten);
				}

			}
			// 添加个位 的数字
			if ((Integer.valueOf("" + (tmpStr.charAt(3)))).intValue() != 0)
				mConvert2MediaResults
						.add(getNumber((Integer.valueOf("" + (tmpStr.charAt(3))))
								.intValue()));

		} else if (Size == 3) // 三位数
		{
			mConvert2MediaResults
					.add(getNumber((Integer.valueOf("" + (tmpStr.charAt(0))))
							.intValue()));
			mConvert2MediaResults.add(R.raw.hundred);
			// Example 305: three, hundred, zero, five. Example 300: three, hundred only.
			if ((Integer.valueOf("" + (tmpStr.charAt(1)))).intValue() != 0
					|| (Integer.valueOf("" + (tmpStr.charAt(2)))).intValue() != 0)
				mConvert2MediaResults
						.add(getNumber((Integer.valueOf("" + (tmpStr.charAt(1))))
								.intValue()));
			if ((Integer.valueOf("" + (tmpStr.charAt(1)))).intValue() != 0)
				mConvert2MediaResults.add(R.raw.ten);
			if ((Integer.valueOf("" + (tmpStr.charAt(2)))).intValue() != 0)
				mConvert2MediaResults
						.add(getNumber((Integer.valueOf("" + (tmpStr.charAt(2))))
								.intValue()));

		}

		else if (Size == 2) // 两位数
		{

			// A leading 1 is not spoken, so 15 gives ten, five while 20 gives two, ten.
			if ((Integer.valueOf("" + (tmpStr.charAt(0)))).intValue() != 1)
				mConvert2MediaResults
						.add(getNumber((Integer.valueOf("" + (tmpStr.charAt(0))))
								.intValue()));
			mConvert2MediaResults.add(R.raw.ten);
			if ((Integer.valueOf("" + (tmpStr.charAt(1)))).intValue() != 0)

				mConvert2MediaResults
						.add(getNumber((Integer.valueOf("" + (tmpStr.charAt(1))))
								.intValue()));
		} else if (Size == 1) // 一位数

		{

			mConvert2MediaResults
					.add(getNumber((Integer.valueOf("" + (tmpStr.charAt(0))))
							.intValue()));

		}

		return mConvert2MediaResults; // 把转换的结果返回
	}

	// 数字转化为语音ID
	public int getNumber(int number) {
		// Returns -1 for any value outside 0 to 9.
		int i = -1;
		SchemeLog.info("getNumber", "" + number);
		switch (number) {
		case 0:
			i = R.raw.zero;
			break;
		case 1:
			i = R.raw.one;
			break;
		case 2:
			i = R.raw.two;
			break;
		case 3:
			i = R.raw.three;
			break;
		case 4:
			i = R.raw.four;
			break;
		case 5:
			i = R.raw.five;
			break;
		case 6:
			i = R.raw.six;
			break;
		case 7:
			i = R.raw.seven;
			break;
		case 8:
			i = R.raw.eight;
			break;
		case 9:
			i = R.raw.nine;
			break;
		default:
			break;
		}
		return i;
	}

	public void runStop(Context context, String timerHour, float speed) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// The hold-on clip is added only when timerHour is non-empty and speed is not 1.
		if (timerHour.length() != 0 && speed != 1) {
			list.add(R.raw.pause);
			list.add(R.raw.hold0n);
			playMedia(list, context);
		} else {
			list.add(R.raw.pause);
			playMedia(list, context);
		}
	}

	public void continue_(Context context) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.raw.continueone);
		playMedia(list, context);
	}

	public void startRun(Context context) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.raw.start);
		playMedia(list, context);
	}

	// 每公里提醒
	public void eachKM(Context context, float distance, int totalsecond,int lasKmsecond) {
		// Sequence: has-run, distance, km, time, total time with hours, lap, last-kilometre time
		// in minutes and seconds, come on.
		ArrayList<Integer> distanceList = getNumberList(distance);

		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.raw.hasrun);
		for (int i = 0; i < distanceList.size(); i++) {
			list.add(distanceList.get(i));
		}
		list.add(R.raw.km);

		list.add(R.raw.time);
		SecondToTime mSecondToTime = new SecondToTime(totalsecond, true);
		for (int i = 0; i < mSecondToTime.mArrayList.size(); i++) {
			list.add(mSecondToTime.mArrayList.get(i));
		}

		list.add(R.raw.timelap);
		mSecondToTime = new SecondToTime(lasKmsecond, false);
		for (int i = 0; i < mSecondToTime.mArrayList.size(); i++) {
			list.add(mSecondToTime.mArrayList.get(i));
		}
		list.add(R.raw.comeon);
		playMedia(list, context);
	}

	
	
	public void runTitle(Context context, float distance, int totalsecond) {
		ArrayList<Integer> distanceList = getNumberList(distance);

		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.raw.hasrun);
		for (int i = 0; i < distanceList.size(); i++) {
			list.add(distanceList.get(i));
		}
		list.add(R.raw.km);

		list.add(R.raw.time);
		SecondToTime mSecondToTime = new SecondToTime(totalsecond, true);
		for (int i = 0; i < mSecondToTime.mArrayList.size(); i++) {
			list.add(mSecondToTime.mArrayList.get(i));
		}
		list.add(R.raw.comeon);
		playMedia(list, context);
	}
	public void nomalRunEnd(Context context, float distance, int totalsecond,
			int speed) {
		ArrayList<Integer> distanceList = getNumberList(distance);
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		list.add(R.raw.distance);
		for (int i = 0; i < distanceList.size(); i++) {
			list.add(distanceList.get(i));
		}
		list.add(R.raw.km);

		list.add(R.raw.time);

		SecondToTime mSecondToTime = new SecondToTime(totalsecond, true);
		for (int i = 0; i < mSecondToTime.mArrayList.size(); i++) {
			list.add(mSecondToTime.mArrayList.get(i));
		}
		list.add(R.raw.kmperhour);
		// The speed value is read as seconds and spoken as minutes and seconds after the
		// per-kilometre clip.
		SecondToTime mSecondToTimeSpeed = new SecondToTime(speed, false);
		for (int i = 0; i < mSecondToTimeSpeed.mArrayList.size(); i++) {
			list.add(mSecondToTimeSpeed.mArrayList.get(i));
		}
		playMedia(list, context);
	}

	// 目标设置
	public void target(Context context,float value,int type) {
		
		ArrayList<Integer> valueList = getNumberList(value);
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.raw.goal);
		for (int i = 0; i < valueList.size(); i++) {
			list.add(valueList.get(i));
		}
		// Any other type adds no unit clip.
		if (type==1) {// 公里
			list.add(R.raw.km);
		} else if (type==2) {// 时间
			list.add(R.raw.minute);
		} else if (type==3) {// 卡路里
			list.add(R.raw.cal);
		}
		SchemeLog.debug("播放列表", "进入了几次");
		playMedia(list, context);
	}

	/**
	 * Builds fifty from the clips five and ten, after the percent clip.
	 */
	public void target50(Context context) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.raw.goaldone);
		list.add(R.raw.percent);
		list.add(R.raw.five);
		list.add(R.raw.ten);
		list.add(R.raw.comeon);
		playMedia(list, context);
	}

	public void target80(Context context) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.raw.goaldone);
		list.add(R.raw.percent);
		list.add(R.raw.eight);
		list.add(R.raw.ten);
		list.add(R.raw.comeonon);
		playMedia(list, context);
	}

	public void target100(Context context) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.raw.goaldone);
		list.add(R.raw.praise);
		playMedia(list, context);
	}

	public void holdOn(Context context) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.raw.hold0n);
		playMedia(list, context);
	}

	//完成目标
	public void targetEnd(Context context, boolean isTarget, float distance,
			int totalsecond, int speed,boolean isFinish) {
		ArrayList<Integer> distanceList = getNumberList(distance);
		ArrayList<Integer> list = new ArrayList<Integer>();
		// isTarget puts a congratulations clip first; isFinish adds praise and great at the end.
		if (isTarget) {
			list.add(R.raw.congratulations);
		}
		list.add(R.raw.distance);
		for (int i = 0; i < distanceList.size(); i++) {
			list.add(distanceList.get(i));
		}
		list.add(R.raw.km);

		list.add(R.raw.time);

		SecondToTime mSecondToTime = new SecondToTime(totalsecond, true);
		for (int i = 0; i < mSecondToTime.mArrayList.size(); i++) {
			list.add(mSecondToTime.mArrayList.get(i));
		}
		list.add(R.raw.kmperhour);
		SecondToTime mSecondToTimeSpeed = new SecondToTime(speed, false);
		for (int i = 0; i < mSecondToTimeSpeed.mArrayList.size(); i++) {
			list.add(mSecondToTimeSpeed.mArrayList.get(i));
		}

		if (isFinish) {
			list.add(R.raw.praise);
			list.add(R.raw.great);
		}
		playMedia(list, context);
	}

	// 把秒数换成 hour min second
	public class SecondToTime {
		public int minute = 0;
		public int hour = 0;
		public int seconde = 0;
		public ArrayList<Integer> mArrayList;

		/**
		 * An inner class, so it can call the enclosing getIntegerList. With isHasHour, 3725 gives
		 * one hour two minute five second; without it, 125 gives two minute five second. A
		 * zero-second total gives an empty list.
		 */
		public SecondToTime(int totalSecond, boolean isHasHour) {
			mArrayList = new ArrayList<Integer>();
			if (isHasHour) {
				// 转化成时 分 秒
				seconde = totalSecond % 60;
				minute = (totalSecond % 3600) / 60;
				hour = totalSecond / 3600;

				ArrayList<Integer> hourList = getIntegerList(hour);
				ArrayList<Integer> minuteList = getIntegerList(minute);
				ArrayList<Integer> secondeList = getIntegerList(seconde);
				if (hour != 0) {
					for (int i = 0; i < hourList.size(); i++) {
						mArrayList.add(hourList.get(i));
					}
					mArrayList.add(R.raw.hour);
				}
				// When hours are spoken, a zero minute is still read as zero minute, so 3605 gives
				// one hour zero minute five second.
				if (minute != 0 || (minute == 0 && hour != 0)) {
					for (int i = 0; i < minuteList.size(); i++) {
						mArrayList.add(minuteList.get(i));
					}
					mArrayList.add(R.raw.minute);
				}
				if (seconde != 0) {
					for (int i = 0; i < secondeList.size(); i++) {
						mArrayList.add(secondeList.get(i));
					}
					mArrayList.add(R.raw.second);
				}

			} else {
				seconde = totalSecond % 60;
				// Without an hour part, minutes are not wrapped: 3725 gives 62 minutes, which
				// getIntegerList reads as six, ten, two.
				minute = totalSecond / 60;

				ArrayList<Integer> minuteList = getIntegerList(minute);
				ArrayList<Integer> secondeList = getIntegerList(seconde);
				if (minute != 0) {
					for (int i = 0; i < minuteList.size(); i++) {
						mArrayList.add(minuteList.get(i));
					}
					mArrayList.add(R.raw.minute);
				}
				if (seconde != 0) {
					for (int i = 0; i < secondeList.size(); i++) {
						mArrayList.add(secondeList.get(i));
					}
					mArrayList.add(R.raw.second);
				}

			}

		}
	}

}
