/*
 * Shows one answer option in the analysis display: a key label styled by question type, selection
 * and night mode, and the option text rendered as HTML with inline images. setUI picks resources
 * through resetMode, sets the image scale factors, then calls refreshContent. refreshContent draws
 * placeholders from getNullDrawable and asks loadImage to fetch each image whose link ends in
 * "?width|height". Each finished download renders the whole text again, so getNullDrawable then
 * finds the bitmap in the shared loader's memory cache and draws it scaled. Only the Activity
 * constructor builds the child views that the setters use.
 */
package com.solvito.KYzhengzhi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.info.PaperQuestionKeyValueInfo;
import com.solvito.KYzhengzhi.util.ConfigExam;
import com.solvito.KYzhengzhi.util.UiUtil;
import com.solvito.KYzhengzhi.util.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChoiceAnalysisAnswerView extends LinearLayout
{
	/**
	 * Set only by the Activity constructor; colors and the screen width are read through it.
	 */
	private Activity mContext;
	private TextView mTvKey;
	private TextView mTvValue;

	/**
	 * Resource ids chosen by resetMode and applied by setUI: TvKeyColor and TvValueColor are color
	 * ids, TvKeyBg is a drawable id.
	 */
	private int TvKeyColor; 
	private int TvValueColor;
	private int TvKeyBg;
	
	private PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo;
	
	/**
	 * Image size multipliers, filled by setUI before refreshContent; while they are 0,
	 * getNullDrawable sizes every image to 0.
	 */
	private float scaleFace = 0;
	private float scaleScreen = 0;

	public ChoiceAnalysisAnswerView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ChoiceAnalysisAnswerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ChoiceAnalysisAnswerView(Context context)
	{
		super(context);
	}
	
	/**
	 * The other constructors inflate nothing, and with a null Activity nothing is built either, so
	 * later setters find no TextViews.
	 */
	public ChoiceAnalysisAnswerView(Activity context, PaperQuestionKeyValueInfo paperQuestionKeyValueInfo)
	{
		super(context);
		mContext = context;
		mPaperQuestionKeyValueInfo = paperQuestionKeyValueInfo;
		if (mContext != null)
		{
			initView();
		}
	}
	
	private void initView()
	{
		this.removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_choice_answer_adapter, null);
		mTvKey = (TextView) view.findViewById(R.id.tv_choice_key);
		mTvValue = (TextView) view.findViewById(R.id.tv_choice_value);
		this.addView(view);
		setUI();
	}
	
	/**
	 * Replaces the shown option and restyles and re-renders it at once; a null info leaves the
	 * display as it is.
	 */
	public void setPaperQuestionKeyValueInfo(
			PaperQuestionKeyValueInfo paperQuestionKeyValueInfo)
	{
		mPaperQuestionKeyValueInfo = paperQuestionKeyValueInfo;
		setUI();
	}
	
	public PaperQuestionKeyValueInfo getPaperQuestionKeyValueInfo()
	{
		return mPaperQuestionKeyValueInfo;
	}

	private void setUI()
	{
		if (mPaperQuestionKeyValueInfo != null)
		{
			resetMode(mPaperQuestionKeyValueInfo);
			mTvKey.setBackgroundResource(TvKeyBg);
			mTvKey.setTextColor(mContext.getResources().getColor(TvKeyColor));
			mTvKey.setText(mPaperQuestionKeyValueInfo.getKey());
			scaleFace = Utils.getPicFaceSize(ConfigExam.TypeMemberSize);
			scaleScreen = Utils.getPicSizeByScreen(UiUtil.getScreenWidth(mContext));
			refreshContent(mPaperQuestionKeyValueInfo.getValue().trim());
			mTvValue.setTextSize(ConfigExam.TypefaceSize);
			mTvValue.setTextColor(mContext.getResources().getColor(TvValueColor));

		}
	}
	
	/**
	 * Chooses resources from night mode, question type (10, 20 or 35) and selection. The key color
	 * starts from one default in both modes; for any other type, TvKeyBg keeps the previous call's
	 * value, or 0 before any, which setBackgroundResource treats as no background.
	 */
	private void resetMode(PaperQuestionKeyValueInfo paperQuestionKeyValueInfo)
	{
		if (ConfigExam.bNightMode)
		{
			//夜间模式
			TvValueColor = R.color.yj_gray_two;
			TvKeyColor	= R.color.yj_analysis_key_select_day;
			if (paperQuestionKeyValueInfo.getQuestionType() == 10)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyColor = R.color.yj_analysis_key_select_night;
					TvKeyBg = R.drawable.option_btn_single_disable_checked_night;
				}
				else
				{
					TvKeyColor = R.color.yj_analysis_key_unselect_night;
					TvKeyBg = R.drawable.option_btn_single_unchecked_night;
				}
			}
			else if (paperQuestionKeyValueInfo.getQuestionType() == 20)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyColor = R.color.yj_analysis_key_select_night;
					TvKeyBg = R.drawable.option_btn_multi_disable_night;
				}
				else
				{
					TvKeyColor = R.color.yj_analysis_key_unselect_night;
					TvKeyBg = R.drawable.option_btn_multi_disable_unselect_night;
				}
			}
			else if (paperQuestionKeyValueInfo.getQuestionType() == 35)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyColor = R.color.yj_analysis_key_select_night;
					TvKeyBg = R.drawable.option_btn_analysis_buding_select_night;
				}
				else
				{
					TvKeyColor = R.color.yj_analysis_key_unselect_night;
					TvKeyBg = R.drawable.option_btn_analysis_buding_normal_night;
				}
			}
		}
		else
		{
			//dayMode
			TvValueColor = R.color.yj_black_papers_day;
			TvKeyColor	= R.color.yj_analysis_key_select_day;
			if (paperQuestionKeyValueInfo.getQuestionType() == 10)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyColor = R.color.yj_analysis_key_select_day;
					TvKeyBg = R.drawable.option_btn_disable_single_checked;
					
				}
				else
				{
					TvKeyColor = R.color.yj_analysis_key_unselect_day;
					TvKeyBg = R.drawable.option_btn_single_disable;
				}
			}
			else if (paperQuestionKeyValueInfo.getQuestionType() == 20)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyColor = R.color.yj_analysis_key_select_day;
					TvKeyBg = R.drawable.option_btn_multi_disable_day;
				}
				else
				{
					TvKeyColor = R.color.yj_analysis_key_unselect_day;
					TvKeyBg = R.drawable.option_btn_multi_disable;
				}
			}
			else if (paperQuestionKeyValueInfo.getQuestionType() == 35)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyColor = R.color.yj_analysis_key_select_day;
					TvKeyBg = R.drawable.option_btn_analysis_buding_select;
				}
				else
				{
					TvKeyColor = R.color.yj_analysis_key_unselect_day;
					TvKeyBg = R.drawable.option_btn_analysis_buding_normal;
				}
			}
		}
	}
	
	/**
	 * With no http link, the text is parsed as HTML without an image getter; otherwise it is
	 * rendered once with placeholders and each sized link is fetched.
	 */
	private void refreshContent(String strContent)
	{
		List<String> list = getSources(strContent);
		final int listSize = list.size();

		if (listSize == 0)
		{
			mTvValue.setText(Html.fromHtml(strContent));
		}
		else
		{
			Html.ImageGetter imgGetter = new Html.ImageGetter()
			{
				@Override
				public Drawable getDrawable(String source)
				{
					return getNullDrawable(source);
				}
			};
			mTvValue.setText(Html.fromHtml(strContent,imgGetter, null));
			for(int i=0;i<listSize;i++)
			{
				String realUrl = list.get(i);
				// The last character of a match is the quote, '>' or whitespace that ended it, so
				// length()-1 drops it; after the last '?' comes "width|height", e.g. 300|150 gives
				// width 300 and height 150.
				realUrl = list.get(i).substring(list.get(i).lastIndexOf("?")+1,list.get(i).length()-1);
				String[] arr = realUrl.split("\\|");
				// A link without the "width|height" suffix is no sized image and is not loaded.
				if (arr.length < 2)
				{
					continue;
				}
				int height = Integer.valueOf(arr[1]);
				int width = Integer.valueOf(arr[0]);
				loadImage(list.get(i), width, height, strContent);
			}
		}
	}

	/**
	 * Requests the link minus its "?width|height" suffix, the same string getNullDrawable looks up
	 * in the memory cache; width and height are only passed on when a cancelled load restarts.
	 */
	private void loadImage(final String source, final int width, final int height, final String strContent)
	{
		String realUrl = source;
		if (source.contains("?"))
		{
			realUrl = source.substring(0,source.lastIndexOf("?"));
		}
		ExamApplication.imageLoader.loadImage(realUrl, Utils.optionsnull,
				new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason)
					{
						Log.d("error", imageUri);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage)
					{
						Html.ImageGetter imgGetter = new Html.ImageGetter()
						{
							@Override
							public Drawable getDrawable(String source)
							{
								return getNullDrawable(source);
							}
						};
						// The loaded bitmap is not used directly: rendering strContent again calls
						// getNullDrawable, which now finds it in the memory cache. With several
						// images the text is rebuilt once per finished load.
						mTvValue.setText(Html.fromHtml(strContent,imgGetter, null));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						loadImage(imageUri, width, height, strContent);
					}
				});
	}
	   /**
	    * Converts dp to pixels, rounding to nearest: 58 dp at density 2.75 gives 159.5 + 0.5 =
	    * 160.
	    */
	   public static int dip2px(Context context, float dpValue)
	    {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dpValue * scale + 0.5f);
	    }
	
	/**
	 * Called by Html.fromHtml for each img source; returns the cached bitmap scaled to fit, or the
	 * pic_null placeholder while it is not in memory, and starts no download itself.
	 */
	public Drawable getNullDrawable(String source)
	{
		// the source ends with "?width|height"
		String realUrl = source;
		realUrl = realUrl.substring(realUrl.lastIndexOf("?")+1,realUrl.length());
		String[] arr = realUrl.split("\\|");
		// An image without the suffix is not loaded and takes no room.
		if (arr.length < 2)
		{
			arr = new String[] { "0", "0" };
		}
		int height = Integer.valueOf(arr[1]);
		int width = Integer.valueOf(arr[0]);
		int showwidth = (int) (width * scaleFace * scaleScreen);
		int showheight = (int) (height * scaleFace * scaleScreen);
		int maxWidth = UiUtil.getScreenWidth(mContext) - dip2px(mContext, 58);
		// Scales down keeping the aspect ratio: "?500|200" with scaleFace 1 and scaleScreen 1.5
		// gives 750x300; on a 720 px screen at density 2, maxWidth is 720 - 116 = 604, so the
		// height becomes 300*604/750 = 241 and the width 604.
		if (showwidth > maxWidth)
		{
			showheight = showheight * maxWidth / showwidth;
			showwidth = maxWidth;
		}
		Drawable emptyDrawable =  getResources().getDrawable(R.drawable.pic_null);
        // The placeholder takes the scaled size before the width limit, widened by 10 px and
        // starting 5 px in.
        emptyDrawable.setBounds(5, 0, (int) (width * scaleFace * scaleScreen) + 10, (int) (height * scaleFace * scaleScreen));
		
		if (realUrl.contains("?"))
		{
			realUrl = realUrl.substring(0,realUrl.lastIndexOf("?"));
		}
		
		if (source.contains("?"))
		{
			source = source.substring(0,source.lastIndexOf("?"));
		}
		
		Drawable drawable;
		if (!ExamApplication.imageLoader.getMemoryCache().keys().contains(source))
		{
			drawable = emptyDrawable;
		}
		else
		{
		
			Bitmap fromCache = ExamApplication.imageLoader.getMemoryCache().get(source);
			
			Drawable picDrawable = new BitmapDrawable(getResources(),fromCache);
			picDrawable.setBounds(0, 0, showwidth, showheight);
			drawable = picDrawable;
		}

		return drawable;
	}
	
	/**
	 * Collects each text from "http:" to the first quote, '>' or whitespace after it, terminator
	 * included; an "https:" link has 's' before the colon and does not match. On an exception,
	 * such as for null input, the list built so far is returned.
	 */
	public List<String> getSources(String str)
	{
		List<String> list = new ArrayList<String>();
		try
		{
			Pattern p = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)");  

			Matcher m = p.matcher(str);
			while (m.find())
			{
				list.add(m.group());
			}
			return list;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
}
