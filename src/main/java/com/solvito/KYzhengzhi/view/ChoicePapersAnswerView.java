/*
 * Renders one answer option while a paper is answered: a key label whose background and color
 * follow question type, selection and night mode, and the option text with inline images. setUI
 * sets the key and the scale factors, then refreshContent. Text with http links is parsed as HTML
 * with getNullDrawable as image getter, which draws a placeholder until loadImage has fetched the
 * bitmap into the shared loader's memory cache. Every finished download renders the whole text
 * again, so cached images replace their placeholders. Only the Activity constructor inflates the
 * child views.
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

public class ChoicePapersAnswerView extends LinearLayout
{
	private Activity mContext;
	private TextView mTvKey;
	private TextView mTvValue;

	/**
	 * Color (TvKeyColor, TvValueColor) and drawable (TvKeyBg) resource ids written by resetMode
	 * just before setUI applies them.
	 */
	private int TvKeyColor; 
	private int TvValueColor;
	private int TvKeyBg;
	private PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo;
	
	/**
	 * setUI must fill these before refreshContent, since getNullDrawable multiplies every width
	 * and height by both; they start at 0.
	 */
	private float scaleFace = 0;
	private float scaleScreen = 0;
	

	public ChoicePapersAnswerView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ChoicePapersAnswerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ChoicePapersAnswerView(Context context)
	{
		super(context);
	}
	
	/**
	 * Builds the children at once, unlike the other constructors; setUI styles them only when the
	 * info is not null.
	 */
	public ChoicePapersAnswerView(Activity context, PaperQuestionKeyValueInfo paperQuestionKeyValueInfo)
	{
		super(context);
		mContext = context;
		mPaperQuestionKeyValueInfo = paperQuestionKeyValueInfo;
		initView();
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
	 * Swaps the shown option and restyles it immediately; needs a view built by the Activity
	 * constructor.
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
			Log.v("getQuestionType", "getQuestionType = " + mPaperQuestionKeyValueInfo.getQuestionType());
			mTvKey.setBackgroundResource(TvKeyBg);
			mTvKey.setTextColor(mContext.getResources().getColor(TvKeyColor));
			mTvKey.setText(mPaperQuestionKeyValueInfo.getKey());
			// This plain text is replaced by refreshContent a few lines below.
			mTvValue.setText(mPaperQuestionKeyValueInfo.getValue().trim());
			scaleFace = Utils.getPicFaceSize(ConfigExam.TypeMemberSize);
			scaleScreen = Utils.getPicSizeByScreen(UiUtil.getScreenWidth(mContext));
			refreshContent(mPaperQuestionKeyValueInfo.getValue().trim());
			// Color and size come after the content and apply to whichever text refreshContent
			// set.
			mTvValue.setTextColor(mContext.getResources().getColor(TvValueColor));
			mTvValue.setTextSize(ConfigExam.TypefaceSize);
		}
	}
	
	/**
	 * Unlike the other mode, no key color is set before the type checks: for a type other than 10,
	 * 20 or 35, TvKeyColor and TvKeyBg keep the previous call's values, or 0 before any.
	 */
	private void resetMode(PaperQuestionKeyValueInfo paperQuestionKeyValueInfo)
	{
		if (ConfigExam.bNightMode)
		{
			//夜间模式
			TvValueColor = R.color.yj_gray_two;
			if (paperQuestionKeyValueInfo.getQuestionType() == 10)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyBg = R.drawable.option_btn_single_checked_night;
					TvKeyColor = R.color.yj_keycolor_select_night;
				}
				else
				{
					TvKeyBg = R.drawable.option_btn_single_normal_night;
					TvKeyColor = R.color.yj_keycolor_unselect_night;
				}
			}
			else if (paperQuestionKeyValueInfo.getQuestionType() == 20)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyBg = R.drawable.option_btn_multi_checked_night;
					TvKeyColor = R.color.yj_keycolor_select_night;
				}
				else
				{
					TvKeyBg = R.drawable.option_btn_multi_normal_night;
					TvKeyColor = R.color.yj_keycolor_unselect_night;
				}
			}
			else if (paperQuestionKeyValueInfo.getQuestionType() == 35)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyBg = R.drawable.option_btn_buding_select_night;
					TvKeyColor = R.color.yj_keycolor_select_night;
				}
				else
				{
					TvKeyBg = R.drawable.option_btn_buding_normal_night;
					TvKeyColor = R.color.yj_keycolor_unselect_night;
				}
			}
		}
		else
		{
			//dayMode
			TvValueColor = R.color.yj_black_papers_day;
			if (paperQuestionKeyValueInfo.getQuestionType() == 10)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyColor = R.color.yj_keycolor_select_day;
					TvKeyBg = R.drawable.option_btn_single_checked;
					
				}
				else
				{
					TvKeyColor = R.color.yj_keycolor_unselect_day;
					TvKeyBg = R.drawable.option_btn_single_normal;
				}
			}
			else if (paperQuestionKeyValueInfo.getQuestionType() == 20)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyColor = R.color.yj_keycolor_select_day;
					TvKeyBg = R.drawable.option_btn_multi_checked;
				}
				else
				{
					TvKeyColor = R.color.yj_keycolor_unselect_day;
					TvKeyBg = R.drawable.option_btn_multi_normal;
				}
			}
			else if (paperQuestionKeyValueInfo.getQuestionType() == 35)
			{
				if (paperQuestionKeyValueInfo.isSlelected())
				{
					TvKeyBg = R.drawable.option_btn_buding_select;
					TvKeyColor = R.color.yj_keycolor_select_day;
				}
				else
				{
					TvKeyBg = R.drawable.option_btn_buding_normal;
					TvKeyColor = R.color.yj_keycolor_unselect_day;
				}
			}
		}
	}
	
	/**
	 * Without any http link the value is shown as plain text, so tags in it are not interpreted;
	 * with links it goes through Html.fromHtml.
	 */
	private void refreshContent(String strContent)
	{
		List<String> list = getSources(strContent);
		final int listSize = list.size();

		if (listSize == 0)
		{
			mTvValue.setText(strContent);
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
			// First pass: every image not yet in memory shows as a pic_null placeholder.
			mTvValue.setText(Html.fromHtml(strContent,imgGetter, null));
			for(int i=0;i<listSize;i++)
			{
				String realUrl = list.get(i);
				// Each match ends with its terminator character, hence length()-1. After the last
				// '?' comes "width|height", e.g. ?120|80" gives width 120 and height 80. A
				// non-number throws here.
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
	 * The download URL drops everything from the last '?', so "a.png?120|80" is requested as
	 * "a.png". A cancelled load is started again with the URI the loader reports.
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
						// Rendering again with the same getter swaps the placeholder of every
						// image cached by now, not only this one.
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
	    * Half-up rounding: 58 dp at density 1.5 is 87 + 0.5 = 87.5, cast to 87.
	    */
	   public static int dip2px(Context context, float dpValue)
	    {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dpValue * scale + 0.5f);
	    }
	
	/**
	 * A source with no "width|height" after its last '?' gets size 0; with no '?' at all,
	 * lastIndexOf gives -1, the whole source is split and usually yields one part.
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
		// Over-wide images shrink to maxWidth, the screen width less 58 dp, with the height scaled
		// by the same ratio in integer division: 900x450 against maxWidth 600 gives 450*600/900 =
		// 300.
		if (showwidth > maxWidth)
		{
			showheight = showheight * maxWidth / showwidth;
			showwidth = maxWidth;
		}
		Drawable emptyDrawable =  getResources().getDrawable(R.drawable.pic_null);
        // Placeholder bounds use the scaled size before the width limit, plus 10 px and a 5 px
        // left offset.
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
		// The cache is checked by the suffix-free URL, the same string loadImage passed to the
		// loader.
		if (!ExamApplication.imageLoader.getMemoryCache().keys().contains(source))
		{
			drawable = emptyDrawable;
		}
		else
		{
		
			Bitmap fromCache = ExamApplication.imageLoader.getMemoryCache().get(source);
			
			Drawable picDrawable = new BitmapDrawable(getResources(),fromCache);
			// A cached bitmap is drawn at the limited size computed above.
			picDrawable.setBounds(0, 0, showwidth, showheight);
			drawable = picDrawable;
		}

		return drawable;
	}
	
	/**
	 * Finds each run from "http:" lazily up to the first quote, '>' or whitespace, keeping that
	 * terminator for refreshContent to strip. The pattern is compiled again on every call, and an
	 * exception returns the list built so far.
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
