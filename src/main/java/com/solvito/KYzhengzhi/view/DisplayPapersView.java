/*
 * Renders one page of an exam paper inside a LinearLayout: a section description, the answer card
 * with its submit button, or a question with its material, images and choice options. initview
 * stores the page's question, the shared answer map and the full question list, loads night or day
 * resource IDs, inflates the base layout and lets setUI pick the page kind. The shared HashMap
 * carries "ExamType", option lists under "key_value" plus the question's toString, material under
 * "context_questions" plus its id, and each answer string under the question ID as text; option
 * clicks write into it and the answer card reads from it. On a question page, the material bar's
 * height is driven by drags and fling threads that post steps to a Handler. Submitting posts JSON
 * on a background task, and a main-thread Handler then opens a report screen and closes the
 * activity.
 */
package com.solvito.KYzhengzhi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.activity.DisplayPapersActivity;
import com.solvito.KYzhengzhi.activity.PastExamActivity;
import com.solvito.KYzhengzhi.adapter.PaperAnswerCartAdapter;
import com.solvito.KYzhengzhi.info.ContextQuestionsInfo;
import com.solvito.KYzhengzhi.info.PaperAnswerCartInfo;
import com.solvito.KYzhengzhi.info.PaperInfo;
import com.solvito.KYzhengzhi.info.PaperQuestionKeyValueInfo;
import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;
import com.solvito.KYzhengzhi.util.ActivitySubmitPapersUtils;
import com.solvito.KYzhengzhi.util.ConfigExam;
import com.solvito.KYzhengzhi.util.HttpUtil;
import com.solvito.KYzhengzhi.util.IntentUtil;
import com.solvito.KYzhengzhi.util.StaticMemberUtils;
import com.solvito.KYzhengzhi.util.UiUtil;
import com.solvito.KYzhengzhi.util.UpdateDownloadPapers;
import com.solvito.KYzhengzhi.util.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Built by the activity with the Activity constructor; initview must run before refreshModeUI or
 * refrshAnserCart, which read the views and question it sets.
 */
public class DisplayPapersView extends LinearLayout{

    private TextView mTvQuestionType;
    /**
     * Only the Activity constructor assigns this; inflation, dialogs, window metrics and finishing
     * the screen all go through it.
     */
    private Activity mContext;
    /**
     * Answer map shared with the activity and answer card; keys are question IDs as text, mapped
     * to the concatenated keys of the selected options.
     */
    private HashMap<String, Object> mHashMap;
    private  List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
    private TextView mTvQuestionOrigin;
    private TextView mTvQuestinoStemContent;
    private TextView mTvQuestionIntroduceContent;
    private TextView mTvMaterialContent;
    private ExpandableListView expandableListView;
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter;
    private LinearLayout mLinList;
    private TextView mTvQuestionDesType;
    private TextView mTvQuestionDesContent;
    /**
     * Question or pseudo-page currently shown; its description and answer-card flags decide which
     * layout setUI builds.
     */
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private View mViewDivider;
    private ScrollView mScrollViewMaterial;
    private LinearLayout mLinearLayoutMaterial;
    private Button mPackUp;
    private RelativeLayout mAllViews;
    private LinearLayout mContainerAllView;
    /**
     * Resource IDs chosen by restMode for the current mode; they are resolved to colors or
     * drawables only where applied.
     */
    private int BgtvQuestionType;
    private int TypefaceColorPapers;
    private int TypefaceColorOrigin;
    private int TypefaceColorType;
    private int BgViewDivider;
    private int BgContainerAllView;
    private int BgMaterial;
    private int BgDevider;
    private GestureDetector mGestureDetector;
    private Handler mHandler;
    /**
     * Offset added to the question ID to give content images view ids, e.g. question 42, third
     * image (i=2) gets 1044.
     */
    private final int mContentImageIDdefault=1000;
    /**
     * Set by initQuestionType for question type 50 so that no option list is built; initview
     * clears it for every new page.
     */
    private boolean isMainType=false;
    private TextView tvSubjectiveExplain;
    private int mBulking=10;
    private Button btSubmit;
    private SubmitPapersDialog mSubmitPapersDialog;
    private MyDialog mMyDialog;
    /**
     * Written by the submit thread before it posts the success message, then read by the handler
     * to pass on to the report screen.
     */
    private int mUserExamPaperID; 

    public DisplayPapersView(Activity context) {
        super(context);
        mContext=context;
    }

    public DisplayPapersView(Context context) {
        super(context);
    }

    public DisplayPapersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public DisplayPapersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Each message changes the material bar height by the current AnimationDx; it runs on the main
     * thread because the fling threads may not touch views.
     */
    private Handler mMaterialHandlerMaterial=new Handler(){
    
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        rectMoveHight(AnimationDx);
    }
    };
    
    /**
     * Must be called with the page's data before the view is shown; restMode runs first because
     * setUI reads submitDraw and BgMaterial while building.
     */
    public void initview(HashMap<String, Object> hashMap,List<PaperXiaoTiInfo> paperXiaoTiInfoList,PaperXiaoTiInfo mPaperXiaoTiInfo) {
        this.mPaperXiaoTiInfo=mPaperXiaoTiInfo; 
        mHashMap=hashMap;
        mPaperXiaoTiInfoList=paperXiaoTiInfoList;
        // Used to post the 200 ms move to the next page after a single-choice pick.
        mHandler=new Handler();
        restMode();
        // The view may be reused, so the previous page's views are dropped before inflating again.
        this.removeAllViews(); 
        // The option list belongs to the old layout, and the new question sets its own type.
        mLinList=null;
        isMainType=false;
            mView=LayoutInflater.from(mContext).inflate(R.layout.view_display_papers, null);
            mAllViews=(RelativeLayout) mView.findViewById(R.id.frameLayout_main);
            mContainerAllView=(LinearLayout) mView.findViewById(R.id.container_all);
            this.addView(mView);
            setUI();
    }
    

    
    private View mView;
		/**
		 * Step in pixels per animation message: +5 grows the material bar, -5 shrinks it; volatile
		 * because fling threads read it while the main thread changes it.
		 */
		private volatile int AnimationDx=5;
    
    

    /**
     * Description pages get title text and a divider; answer-card pages replace the whole layout;
     * other pages add sections top to bottom in call order. initQuestionType must run before the
     * isMainType test because it is what sets that flag.
     */
    private void setUI()
    {
        
        if(mPaperXiaoTiInfo != null)
        {
            if(mPaperXiaoTiInfo.isIsDeDescription()) {
                initDescriptionView();
                initDivider();
            } else if(mPaperXiaoTiInfo.isIsAnswerCart()){
                  initAnswerCart();
            } else{
                initQuestionType();
                initQuestionContent();
                initQuestionContentImageView();
                initQuestionStemContent();
                initQuestionStemContentImageView();
                initDivider();
                if(!isMainType) {
                    initChoiceAnswerList();
                }
                initSubjectiveExplainView();
                initMaterialViewShow();
            }
        }
    }

    /**
     * Two pixels high and without a color here; refreshModeUI paints it with BgViewDivider.
     */
    private void initDivider(){
        mViewDivider=new View(mContext);
        mViewDivider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
        mContainerAllView.addView(mViewDivider);
    }

    /**
     * Only type 50 questions get this note, the same type for which no options are built.
     */
    private void initSubjectiveExplainView(){
        if(mPaperXiaoTiInfo.getQuestionTypeId()==50){
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_subjective_questions_explain, null);
            tvSubjectiveExplain=(TextView) view.findViewById(R.id.tv_subjective_questions_explain);
            tvSubjectiveExplain.setText("主观题暂不支持答题，请交卷后直接查看解析");
            tvSubjectiveExplain.setTextColor(Color.parseColor("#666666"));
            mContainerAllView.addView(view);
        }
    }
    
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 20 dp at density 1.5 gives 30.5,
     * which becomes 30.
     */
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
    
    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels; any exception in the lookup yields 0, so the material height then leaves no room for
     * a status bar.
     */
    public int getStatusBarHeight(){
        Class<?> c =null;  
        Object obj =null;  
        Field field =null;  
        int x =0, sbar =0;  
        try{  
             c =Class.forName("com.android.internal.R$dimen");  
             obj = c.newInstance();  
             field =c.getField("status_bar_height");  
             x = Integer.parseInt(field.get(obj).toString());  
             sbar =getResources().getDimensionPixelSize(x);  
         }catch(Exception e1){  
             e1.printStackTrace();  
         }
		return sbar;   
        
    }
    
    /**
     * Clears the whole RelativeLayout, so the question container is gone and the answer-card
     * layout fills the page.
     */
    private void initAnswerCart(){
        mAllViews.removeAllViews();
        View view=LayoutInflater.from(mContext).inflate(R.layout.view_adapter_answer_cart, null);
        mAllViews.addView(view);
        btSubmit=(Button) view.findViewById(R.id.btn_submit);
        btSubmit.setBackgroundResource(submitDraw);

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Utils.checkPaperAnswer returns true a confirm dialog is shown first;
                // otherwise the paper is submitted at once.
                boolean bCompletePaperAnswer=Utils.checkPaperAnswer(mPaperXiaoTiInfoList, mHashMap);
                if(bCompletePaperAnswer){
                    mSubmitPapersDialog = new SubmitPapersDialog(mContext);
                    mSubmitPapersDialog.show();
                }else{
                    submitPapers();
                }
            }
        });

        expandableListView=(ExpandableListView) view.findViewById(R.id.adpater_answer_cart_list);
        List<String> parentList=new ArrayList<String>();
        Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap=new HashMap<String, List<PaperAnswerCartInfo>>();
        // initPaperAnswerCartMember fills parentList and the map in place from the current
        // answers; the same call rebuilds them in refrshAnserCart.
        Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentList, paperAnswerCartMap, mHashMap, Integer.parseInt(mHashMap.get("ExamType").toString()));
        // The cast needs "ExamType" stored as an Integer, while the line above only needs its
        // text.
        mPaperAnswerCartAdapter=new PaperAnswerCartAdapter(true, parentList,paperAnswerCartMap,(Integer)mHashMap.get("ExamType"), mContext);
        expandableListView.setAdapter(mPaperAnswerCartAdapter); 
        // Right after setAdapter every group is collapsed, so the item count equals the group
        // count and each group gets expanded.
        int groupCount = expandableListView.getCount();
		for(int i =0;i<groupCount;i++){    
		    expandableListView.expandGroup(i);    
		   } 
        // Returning true consumes group clicks, so groups stay expanded.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent,
                    View v,int groupPosition, long id) {
                return true;
            }
        });
        
        expandableListView.setSelector(android.R.color.white);
    }
    
    /**
     * Shows the section title and description text; colors are applied later by refreshModeUI.
     */
    private void initDescriptionView(){
        View view=LayoutInflater.from(mContext).inflate(R.layout.view_question_description, null);
        mTvQuestionDesType=(TextView) view.findViewById(R.id.tv_description_type);
        mTvQuestionDesContent=(TextView) view.findViewById(R.id.tv_description_content);
        mTvQuestionDesType.setText(mPaperXiaoTiInfo.getQuestionTitle());
        mTvQuestionDesContent.setText(mPaperXiaoTiInfo.getQuestionDescription());
        mContainerAllView.addView(view);
    }
    /**
     * Also finds the origin TextView, which only refreshModeUI colors; text is set solely on the
     * type view.
     */
    private void initQuestionType(){
        View view=LayoutInflater.from(mContext).inflate(R.layout.view_question_type, null);
        mTvQuestionType=(TextView) view.findViewById(R.id.tv_question_type);
        mTvQuestionOrigin=(TextView) view.findViewById(R.id.tv_question_origin);
        if(mPaperXiaoTiInfo.getQuestionTypeId()==50){
            isMainType=true;
        }
        int ExamType=(Integer)mHashMap.get("ExamType");
        // Exam types 1, 2 and 16 show the bracketed question title; other types show the name from
        // Utils.getStrQuestionTyple; both append the paper name in small gray.
        if(ExamType==1||ExamType==2||ExamType==16){
            mTvQuestionType.setText(Html.fromHtml("["+mPaperXiaoTiInfo.getQuestionTitle()+"]"
                    +"<font color='#8e8e8e' size='8sp'>"+mPaperXiaoTiInfo.getRealPaperName()+"</font>"));
        }else{
            mTvQuestionType.setText(Html.fromHtml(Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId())+"<font color='#8e8e8e' size='8sp'>"+mPaperXiaoTiInfo.getRealPaperName()+"</font>"));
        }

        mContainerAllView.addView(view);
    }
    
    /**
     * Only questions with a context id whose material is in the map get the introduce view; the
     * TextView is still kept so refreshModeUI can style it.
     */
    private void initQuestionContent(){
        View ContentView=LayoutInflater.from(mContext).inflate(R.layout.view_question_introduce_content, null);
        mTvQuestionIntroduceContent=(TextView) ContentView.findViewById(R.id.tv_question_introduce_content);
        if(mPaperXiaoTiInfo.getContextQuestionId()!=0 ){
            ContextQuestionsInfo  contextQuestionsInfo=(ContextQuestionsInfo) mHashMap.get("context_questions"+mPaperXiaoTiInfo.getContextQuestionId());
            if(contextQuestionsInfo!=null){
                mContainerAllView.addView(ContentView);
                mTvQuestionIntroduceContent.setTag(0);
            	refreshContent(contextQuestionsInfo.getFormatContent(),mTvQuestionIntroduceContent);
            }
        }
    }
    
	/**
	 * Material images go into the main container with isShowTop false, which gives them the
	 * material background.
	 */
	private void initQuestionContentImageView(){
        if(mPaperXiaoTiInfo.getContextQuestionId()!=0){
            ContextQuestionsInfo  contextQuestionsInfo=(ContextQuestionsInfo) mHashMap.get("context_questions"+mPaperXiaoTiInfo.getContextQuestionId());
            if(contextQuestionsInfo!=null){
            resetImageView(contextQuestionsInfo.getFormatImages(),mContainerAllView,false);
            }
        }
    }
    
    /**
     * Message codes sent by the submit thread to submitHandlerPapers.
     */
    private final int Submit_Sucess=136;
    private final int Submit_Erro=153;
    /**
     * Builds the stem text: standalone questions get underline spans turned into <u> tags that
     * Html.fromHtml renders, while material-based questions get a blue number and type prefix,
     * e.g. order 3 gives "3.&nbsp;" then the type name.
     */
    private void initQuestionStemContent(){
        View ContentView=LayoutInflater.from(mContext).inflate(R.layout.view_question_stem_content, null);
        mTvQuestinoStemContent=(TextView) ContentView.findViewById(R.id.tv_questino_stem_content);
        String strContent = mPaperXiaoTiInfo.getFormatContent();

        if(mPaperXiaoTiInfo.getContextQuestionId()==0) {
            // 下划线样式替换为<u>标签
            strContent = strContent.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>");
            // This swaps every closing span tag in the content, not just those of the underline
            // spans.
            strContent = strContent.replace("</span>", "</u>");
        } else {  // 题干前加上题号和题型
            strContent = "<font color='#007dff'>"+mPaperXiaoTiInfo.getOrderNumber()+".&nbsp;"+
                    Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId())+"</font>"+strContent;
        }

        Log.v("FormatContent","FormatContent = "+strContent);
        mContainerAllView.addView(ContentView);
        mTvQuestinoStemContent.setTag(0);
        refreshContent(strContent, mTvQuestinoStemContent);
    }
    
    private float scaleFace;  // 字体缩放比例
    private float scaleScreen;// 屏幕缩放比例

    /**
     * Renders HTML with placeholder images first, then starts a load for each sized image link;
     * each finished load re-renders the whole text so getNullDrawable can draw the cached bitmap
     * in place of the placeholder.
     */
    private void refreshContent(String strContent,final TextView targetView){
    	
        // Both factors are kept in fields because getNullDrawable scales every image size by them.
        scaleFace=Utils.getPicFaceSize(ConfigExam.TypeMemberSize); 
        scaleScreen=Utils.getPicSizeByScreen(UiUtil.getScreenWidth(mContext));
        
        // A space before each img tag makes the link scanner see a break before it.
        strContent=strContent.replace("<img", " <img");
        
    	final String html=strContent;
        final List<String> list =getSources(html,targetView);
       
        final int size = list.size();
        if(size==0){
        	targetView.setText(Html.fromHtml(html));
        }else{
        	targetView.setText(Html.fromHtml(html, new Html.ImageGetter() {
				
				@Override
				public Drawable getDrawable(String source) {
					return getNullDrawable(source, targetView);
				}
			},
        	null));
        	for (int i = 0; i < size; i++) {
                String str=list.get(i);
                String[] arr;
                // Takes the text after the last '?' and drops the final character, which is the
                // quote, '>' or space the pattern ended on; e.g. a match ending in ?300|200"
                // yields width 300 and height 200.
                arr = str.substring(str.lastIndexOf("?")+1, str.length()-1).split("\\|");
                // A link without the "width|height" suffix is no sized image and is not loaded.
                if(arr.length<2){
                    continue;
                }
                // A non-numeric part makes Integer.valueOf throw NumberFormatException, which is
                // not caught here.
                int height = Integer.valueOf(arr[1]);
                int width = Integer.valueOf(arr[0]);
                loadImage(list.get(i), width, height, html, targetView);
            }
        }
        
        
    }
    
    /**
     * Strips the '?' suffix so the load uses the bare URL, the same string getNullDrawable
     * searches for in the memory cache.
     */
    private void loadImage(String source,final int width,final int height,final String strContent,final TextView targetView){
    	if(source.contains("?")){
    		source=source.substring(0,source.lastIndexOf("?"));
    	}
		ExamApplication.imageLoader.loadImage(source, Utils.optionsnull, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Log.d("error", imageUri );
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		            // Re-renders from the original HTML; images still loading keep their
		            // placeholder until their own load finishes.
		            targetView.setText(Html.fromHtml(strContent, new Html.ImageGetter() {
						
						@Override
						public Drawable getDrawable(String source) {
							return getNullDrawable(source, targetView);
						}
					},
		            null));
		        	targetView.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
			
			// A cancelled load starts again with the same arguments.
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loadImage(imageUri, width, height,strContent,targetView);
			}
		});
    }
    
    /**
     * Called by Html.fromHtml for each img source: parses the "width|height" suffix, scales it,
     * and returns either the cached bitmap or the pic_null placeholder at that size.
     */
    public Drawable getNullDrawable(String source,final TextView targetView){
    	String temp=source;
        temp=temp.substring(temp.lastIndexOf("?")+1, temp.length());
        String[] arr;
        arr = temp.split("\\|");
        // An image without the suffix is not loaded and takes no room.
        if(arr.length<2){
            arr=new String[]{"0","0"};
        }
        final int height = Integer.valueOf(arr[1]);
        final int width = Integer.valueOf(arr[0]);
        // E.g. 300x200 with scaleFace 1.0 and scaleScreen 2.0 gives 600x400.
        int showwidth=(int) (width*scaleFace*scaleScreen);
    	int showheight=(int) (height*scaleFace*scaleScreen);
        // 宽度超过屏幕时按比例缩小
        int screenWidth = UiUtil.getScreenWidth(mContext) - dip2px(mContext, 20);
        if(showwidth > screenWidth) {
            // Guards the division in the height rescale.
            if(showwidth > 0) {
            	showheight=showheight*screenWidth/showwidth;
            }
            showwidth = screenWidth;
        }

        Drawable drawable = getResources().getDrawable(R.drawable.pic_null);
        if(source.contains("?")){
        	source = source.substring(0, source.lastIndexOf("?"));
        }
    	// Looks the bare URL up among the memory cache keys; on a miss the placeholder still
    	// reserves the scaled space in the text.
    	if(!ExamApplication.imageLoader.getMemoryCache().keys().contains(source)){
            drawable.setBounds(0, 0, showwidth, showheight);
            return drawable;
        }else{
            Bitmap bitmap=ExamApplication.imageLoader.getMemoryCache().get(source);
	        Drawable bitmapDrawable = new BitmapDrawable(getResources(),bitmap);
	        bitmapDrawable.setBounds(0, 0, showwidth, showheight);
        	return bitmapDrawable;
        }
    }

	public List<String> getSources(String content,TextView targetView) {
        List<String> list = new ArrayList<String>();
        try {
            Pattern p = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)");
            Matcher m = p.matcher(content);
            while (m.find()) {
                String str = m.group();
                list.add(str);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
	/**
	 * Stem images are added with isShowTop true, so no material background is set.
	 */
	private void initQuestionStemContentImageView(){

        resetImageView(mPaperXiaoTiInfo.getFormatImages(),mContainerAllView,true);
    }
    

    /**
     * For each URL adds an ImageView and a caption "(图n)" numbered from 1; both share one
     * LayoutParams object, and an empty list adds nothing.
     */
    private void resetImageView(List<String> imageList,LinearLayout qestionContentImages,boolean isShowTop) {
        
       if(imageList.size()!=0 ){
           for (int i = 0; i < imageList.size(); i++) {
               final String url=imageList.get(i);
                   ImageView imageView=new ImageView(mContext);
                   TextView textView=new TextView(mContext);
                   
                   imageView.setTag(i);
                   LayoutParams lParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                   lParams.bottomMargin=10;
                   lParams.leftMargin=10;
                   lParams.rightMargin=10;
                   imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                   imageView.setLayoutParams(lParams);     
                   imageView.setImageResource(R.drawable.data_empty_dip);
                   // Ids stay distinct within a question as long as it has fewer images than the
                   // gap to the next question's range.
                   imageView.setId(mPaperXiaoTiInfo.getQuestionId()+mContentImageIDdefault+i);
                   // The empty-data drawable shows until the loader replaces it.
                   ExamApplication.imageLoader.displayImage(url, imageView,Utils.options);
                   if(!isShowTop){
                       imageView.setBackgroundColor(mContext.getResources().getColor(BgMaterial));
                   }

                   textView.setLayoutParams(lParams);
                   textView.setGravity(Gravity.CENTER);
                   textView.setTextColor(Color.parseColor("#b8b8b8"));
                   textView.setText("(图"+(i+1)+")");
                   qestionContentImages.addView(imageView);
                   qestionContentImages.addView(textView);
                // Tapping an image opens the preview screen with that image's URL.
                imageView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("previewURL", url);
                        IntentUtil.startPreviewPictureActivity(mContext, bundle);
                    }
                });
              }
          }
    }
    
    /**
     * Adds the pull-down material bar over the page for material-based questions; its maximum
     * height is the screen height minus the status bar, 120 dp and 60 dp, e.g. 1280-50-240-120=870
     * px at density 2.
     */
    private void initMaterialViewShow(){
        if(mPaperXiaoTiInfo.getContextQuestionId()!=0 ){
            ContextQuestionsInfo  contextQuestionsInfo=(ContextQuestionsInfo) mHashMap.get("context_questions"+mPaperXiaoTiInfo.getContextQuestionId());
            if(contextQuestionsInfo!=null){
                View view=LayoutInflater.from(mContext).inflate(R.layout.view_material_bar, null);
                mAllViews.addView(view);
                mTvMaterialContent=(TextView) view.findViewById(R.id.tv_material_content);
                mScrollViewMaterial=(ScrollView) view.findViewById(R.id.scrollView_material);
                mDividerContent=view.findViewById(R.id.divider_content);
                mLinearLayoutMaterial=(LinearLayout) view.findViewById(R.id.linearLayout_material);
                resetImageView(contextQuestionsInfo.getFormatImages(), mLinearLayoutMaterial, true);
                mPackUp=(Button) view.findViewById(R.id.pack_up);
                // Touches on the pack-up button drive the drag and fling handling in
                // CGestureDetector.
                mPackUp.setOnTouchListener(cBtnOnTouchListener);
                mGestureDetector=new GestureDetector(new CGestureDetector());
                // With long press off, a held finger still produces scroll events.
                mGestureDetector.setIsLongpressEnabled(false);
                mPackUp.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only shows a hint to drag while the bar is fully collapsed.
                        if(mViewHightCach==0){
                            Toast.makeText(mContext, "拉一下试试呗~~", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                mTvMaterialContent.setTag(0);
                refreshContent(contextQuestionsInfo.getFormatContent(),mTvMaterialContent);
                int statusBarHeight=getStatusBarHeight();
                int topHeight=dip2px(mContext, 120);
                int bottomHeight=dip2px(mContext, 60);
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics );   
				int H = mDisplayMetrics.heightPixels;   
              mViewHight=H-statusBarHeight-topHeight-bottomHeight; 
              // Runs after layout: a measured height below the computed maximum, but not zero,
              // becomes the new maximum; then the height is set to that maximum and moved by its
              // negative, so the bar starts collapsed at 0.
              mScrollViewMaterial.post(new Runnable() {
                  
                    @Override
                    public void run() {
                      if(mScrollViewMaterial.getHeight()<mViewHight&&mScrollViewMaterial.getHeight()!=0){
                           mViewHight=mScrollViewMaterial.getHeight();
                      }
                      mViewHightCach=mViewHight;
                      Log.v("ScrollViewMaterial", "mViewHight = "+mViewHight);  
                      rectMoveHight(-mViewHight);
                    }
                });             
            }
        }
    }
    
    
    /**
     * Starts a thread that posts a +5 px step about every millisecond until the bar reaches its
     * maximum, e.g. 174 steps from 0 to 870. Steps queued past the limit do nothing harmful
     * because rectMoveHight clamps.
     */
    public void ScroollAnimationDown(){
        AnimationDx=5;
        new Thread(){
            public void run() {
                // A fling the other way changes AnimationDx and ends this thread.
                while(mViewHightCach<mViewHight&&AnimationDx>0){
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMaterialHandlerMaterial.sendEmptyMessage(0);
                }

            };
        }.start();
    }
    
    /**
     * Mirror of the downward animation: -5 px steps until the height reaches 0 or a downward fling
     * sets AnimationDx positive again.
     */
    public void ScroollAnimationUp(){
        AnimationDx=-5;
        new Thread(){
            public void run() {
                while(mViewHightCach>0&&AnimationDx<0){
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }        
                    mMaterialHandlerMaterial.sendEmptyMessage(0);
                }
            };
        }.start();
    }
    
    /**
     * Adds DY to the current height and clamps it to 0..mViewHight, e.g. 860+20 with a maximum of
     * 870 gives 870. The content divider shows only while the bar has height, and the width is
     * reset to the display width.
     */
    private void rectMoveHight(int DY){
        int width=mContext.getWindowManager().getDefaultDisplay().getWidth(); 
        ViewGroup.LayoutParams layoutParams = mScrollViewMaterial.getLayoutParams();  
        mViewHightCach+=DY;
        if(mViewHightCach>mViewHight){
            mViewHightCach=mViewHight;
        }else if (mViewHightCach<0) {
            mViewHightCach=0;
        }
        if(mViewHightCach!=0){
            mDividerContent.setVisibility(VISIBLE);
        }else{
            mDividerContent.setVisibility(GONE);
        }
        layoutParams.height=mViewHightCach;
        layoutParams.width=width;
        mScrollViewMaterial.setLayoutParams(layoutParams);       
    }

    private  View mDividerContent;    
    /**
     * Maximum and current material bar height in pixels; volatile because the animation threads
     * read them in their loop tests.
     */
    private volatile int mViewHight,mViewHightCach;
    
    private OnTouchListener cBtnOnTouchListener=new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // onDown returns false, so this listener returns false for the press and the button's
            // own click handling still runs.
            return mGestureDetector.onTouchEvent(event);
        }
    };
    
    class CGestureDetector implements GestureDetector.OnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            return false;
        }
        
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Start Y minus end Y: a downward fling from 100 to 300 gives -200 and expands the
            // bar, an upward fling collapses it, and anything within 10 px is ignored.
            int DyonFling=(int) (e1.getY()-e2.getY()); 
            Log.v("onFling", "DyonFling = "+DyonFling);
            if(DyonFling<-10){
                ScroollAnimationDown();
            }else if (DyonFling>10) {
                ScroollAnimationUp();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {}

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
			// This adds the offset since the previous callback to the height.
			int DX=-Math.round(distanceY);      
			Log.v("postDelayed0", "DX == "+DX);
			rectMoveHight(DX);
            return false;
        }
        @Override
        public void onShowPress(MotionEvent e)
        {
            
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }
    }
    
    /**
     * Loads the option list from the map, marks selections from the stored answer, and builds one
     * clickable row per option; an existing mLinList is emptied and reused so the options keep
     * their place in the container.
     */
    private void initChoiceAnswerList(){
        final List<PaperQuestionKeyValueInfo> paperQuestionList=(List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
        SignQuestionAnswer(paperQuestionList);
        if(mLinList==null){
            mLinList=new LinearLayout(mContext);
            mLinList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mLinList.setOrientation(LinearLayout.VERTICAL);
            mContainerAllView.addView(mLinList);
        }else{
            mLinList.removeAllViews();
        }
        for (int i = 0; i < paperQuestionList.size(); i++) {
            ChoicePapersAnswerView childView = new ChoicePapersAnswerView(mContext, paperQuestionList.get(i));
            childView.setClickable(true);
            childView.setBackgroundResource(R.drawable.selector_choice_blue);

            final int  position=i;
            childView.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("unchecked")
				@Override
                public void onClick(View arg0) { 
                    DisplayPapersActivity.mbIsChangeAnswer = true;
                    // Type 10 is single choice, so every other option is cleared before the tapped
                    // one toggles.
                    if (paperQuestionList.get(position).getQuestionType() == 10) {  //单选
                        for (int i = 0; i < paperQuestionList.size(); i++) {
                            PaperQuestionKeyValueInfo keyValueInfo = paperQuestionList.get(i);
                            if (!paperQuestionList.get(position).equals(keyValueInfo)) {
                                keyValueInfo.setSlelected(false);
                            }
                        }
                    }
                    paperQuestionList.get(position).setSlelected(!paperQuestionList.get(position).isSlelected());
                    // Builds the answer from the selected keys in list order, e.g. with options A
                    // to D and B and D selected it stores "BD"; clearing the last selection stores
                    // an empty string.
                    StringBuilder strBulider=new StringBuilder();
                    for (int i = 0; i < paperQuestionList.size(); i++) {
                        PaperQuestionKeyValueInfo keyValueInfo = paperQuestionList.get(i);
                        if(keyValueInfo.isSlelected()){
                            strBulider.append(keyValueInfo.getKey());
                        }
                    }
                    mHashMap.put(paperQuestionList.get(position).getQuestionID()+"", strBulider.toString());
                    Log.v("KeyValueInfo", "key = "+paperQuestionList.get(position).getQuestionID()+"---value = "+strBulider.toString());  
                    // Only a single-choice pick that leaves the option selected moves on, 200 ms
                    // later so the selection shows first.
                    if(paperQuestionList.get(position).getQuestionType()==10&&paperQuestionList.get(position).isSlelected()){
                        mHandler.postDelayed(new OnPageNextRunnable(), 200);
                    } 
                    // Rebuilds the rows so they show the new selection state.
                    initChoiceAnswerList();
                }
            });
            mLinList.addView(childView);
        }
    }  
    
    /**
     * Needs mContext to be a DisplayPapersActivity; it hands -1 to that activity's onPagePosition.
     */
    class OnPageNextRunnable implements Runnable{
        @Override
        public void run() {
            ((DisplayPapersActivity)mContext).onPagePosition(-1);
        }
    }
    
    
    /**
     * An option is selected when its key occurs anywhere in the stored answer, e.g. "AC" selects A
     * and C; every option is cleared first so none stay selected from before.
     */
    private void SignQuestionAnswer(List<PaperQuestionKeyValueInfo> paperQuestionList)
    {
        Log.v("questionAnswer", "paperQuestionList="+paperQuestionList.size());
        for (int i = 0; i < paperQuestionList.size(); i++) {
            PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = paperQuestionList.get(i);
            paperQuestionKeyValueInfo.setSlelected(false);
            String questionAnswer = (String) mHashMap.get(paperQuestionKeyValueInfo.getQuestionID()+"");
            if (null != questionAnswer
                    && -1 != questionAnswer.indexOf(paperQuestionKeyValueInfo.getKey())) {
                paperQuestionKeyValueInfo.setSlelected(true);
            }         
        }
    }
    
    /**
     * Full-screen, title-less confirm dialog using the night or day layout; outside touches don't
     * close it, the negative button dismisses it and the positive one submits.
     */
    class SubmitPapersDialog extends Dialog implements android.view.View.OnClickListener
    {
        TextView tvNegative;
        TextView tvPositive;

        public SubmitPapersDialog(Activity context)
        {
            super(context, R.style.upgrade_dialog);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (ConfigExam.bNightMode) {
                this.setContentView(R.layout.view_submit_papers_dialog_night);
            } else {
                this.setContentView(R.layout.view_submit_papers_dialog);
            }
            this.setCanceledOnTouchOutside(false);
            findViewById();
        }

        private void findViewById()
        {
            tvNegative = (TextView)findViewById(R.id.btn_negative);
            tvPositive = (TextView)findViewById(R.id.btn_positive);
            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.btn_negative:
               mSubmitPapersDialog.dismiss();
               
                break;
            case R.id.btn_positive:
                submitPapers();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reads the question list and map from StaticMemberUtils rather than this view's fields,
     * closes any confirm dialog, shows a progress dialog and runs the upload on Utils.executeTask.
     */
    private void submitPapers() { 
        List<PaperXiaoTiInfo> paperXiaoTiList = StaticMemberUtils.getPaperXiaoTiInfoList();
        HashMap<String, Object> paperMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
        String strJeson = Utils.getSubmitPapersJeson(paperXiaoTiList, paperMap);
        PaperInfo paperInfo = (PaperInfo)paperMap.get("paperInfo");
        String strSubjectID = paperMap.get("SubjectID").toString();
        String UserExamPaperId= paperMap.get("UserExamPaperId").toString();
        int userID = ExamApplication.getAccountInfo().userId;
        int paperID = paperInfo.getPaperId();
        int IsSavePaper=1;
        if (mSubmitPapersDialog != null) {
            if (mSubmitPapersDialog.isShowing()) {
                mSubmitPapersDialog.dismiss();
            }
        }
        mMyDialog = new MyDialog(mContext, R.style.dialog, true);
        mMyDialog.setTextTip(mContext.getString(R.string.tip_submit));
        mMyDialog.show();
        
        Utils.executeTask(new SubmitPapersRunnable(strJeson, strSubjectID, UserExamPaperId, userID, paperID, IsSavePaper));
        
    }
    
    /**
     * Carries the request values so the background thread needs nothing else from the view.
     */
    class SubmitPapersRunnable implements Runnable{
        String strJeson;
        String strSubjectID;
        String UserExamPaperId;
        int userID;
        int paperID;
        int IsSavePaper;

        public SubmitPapersRunnable(String strJeson, String strSubjectID, String UserExamPaperId, int userID, int paperID,
                int IsSavePaper) {
            super();
            this.strJeson = strJeson;
            this.strSubjectID = strSubjectID;
            this.UserExamPaperId = UserExamPaperId;
            this.userID = userID;
            this.paperID = paperID;
            this.IsSavePaper = IsSavePaper;
        }

        /**
         * Runs off the main thread and reports only through submitHandlerPapers, which cancels the
         * progress dialog either way.
         */
        @Override
        public void run() {
            String Md5 = Utils.buildSecureCode("GetArticleList");
            String url= buildSubmitPapersURL(Md5);
            try {
                String jsonForScore = HttpUtil.postGetString(url, strJeson, "UTF-8");
                Log.v("jsonScore", "jsonForScore = "+jsonForScore+" ,strJeson = "+strJeson+", url = "+url);
                // Any failure, whether network, unparsable JSON, a missing SaveUserPaperResult or
                // an S other than "1", sends Submit_Erro.
                JSONObject jsonObject = new JSONObject(jsonForScore);
                JSONObject result = jsonObject.getJSONObject("SaveUserPaperResult");
                if("1".equals(result.optString("S"))) { //s为1 代表交卷成功
                    // Stored before the success message is sent so the handler reads the server's
                    // ID.
                    mUserExamPaperID=result.getInt("UserExamPaperId");
                    submitHandlerPapers.sendEmptyMessage(Submit_Sucess);
                } else {
                    submitHandlerPapers.sendEmptyMessage(Submit_Erro);
                }
            } catch (Exception e) {
                submitHandlerPapers.sendEmptyMessage(Submit_Erro);
                e.printStackTrace();
            }
        }
        
        /**
         * Fills the five placeholders of the submit URL resource in order, then appends the MD5
         * code.
         */
        private String buildSubmitPapersURL(String md5) {
            String url=  String.format(mContext.getString(R.string.url_submit_papers),strSubjectID,userID,
                    paperID,UserExamPaperId,IsSavePaper);
            url+=md5;
            return url;
        }
    } 
    
    /**
     * Created with the view on the main thread, so its messages are handled there and may touch
     * dialogs and start activities.
     */
    Handler submitHandlerPapers = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case Submit_Erro:
                mMyDialog.cancel();
                Toast.makeText(mContext, mContext.getString(R.string.collect_failed), Toast.LENGTH_LONG).show();
                break;

            // On success opens the paper report for exam types 1, 2 and 16 and the capacity report
            // otherwise, then finishes this and the other tracked screens; the case falls through
            // to default, which only breaks.
            case Submit_Sucess:
                mMyDialog.cancel();
                Bundle bunlde = new Bundle();
                HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
                int examType = Integer.parseInt(papersHashMap.get("ExamType").toString());

                bunlde.putInt("ExamType", examType);
                bunlde.putString("ExamSiteId", papersHashMap.get("ExamSiteId").toString());
                bunlde.putString("PaperID", papersHashMap.get("PaperID").toString());
                bunlde.putString("SubjectID", papersHashMap.get("SubjectID").toString());
                bunlde.putString("ParseMark", papersHashMap.get("ParseMark").toString());
                bunlde.putString("UserExamPaperId", mUserExamPaperID+"");
                // Needs the activity's intent extras to exist and carry DisplayTitle.
                bunlde.putString("DisplayTitle", mContext.getIntent().getExtras().getString("DisplayTitle"));
                // The cast needs "PaperID" stored as an Integer.
                upateDownloadPapers(examType, (Integer)papersHashMap.get("PaperID"));
                if (examType == 1 || examType == 2
                        || examType == 16) {
                    IntentUtil.startPapersReportActivity(mContext, bunlde);
                } else {
                    IntentUtil.startCapacityReportActivity(mContext, bunlde);
                }
                Toast.makeText(mContext, mContext.getString(R.string.submit_success), Toast.LENGTH_LONG).show();
                PastExamActivity.SpastState = 1;
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
                ActivitySubmitPapersUtils.getInstance().finishAll();
            default:
                break;
            }
        }

    };
    
	/**
	 * Only exam type 2 schedules UpdateDownloadPapers to fetch the paper again.
	 */
	protected void upateDownloadPapers(int examType, int paperID) {
        String Md5 = Utils.buildSecureCode("GetArticleList");
        if(examType==2){
            final String URL =getDisplayPapersURL( examType, paperID,Md5);
            Utils.executeTask(new UpdateDownloadPapers(URL, paperID, mContext));
        }
    }
    
	/**
	 * Fills the past-paper URL resource with the account's subject and user IDs and the paper ID,
	 * then appends the MD5 code.
	 */
	private String getDisplayPapersURL(int ExamType,int paperID,String md5) {
		String pastPapers_url = mContext.getString(R.string.url_past_papers);
		String PaperUrl=String.format(pastPapers_url,
				ExamApplication.getAccountInfo().subjectId,
				ExamApplication.getAccountInfo().userId,
	            paperID);
		PaperUrl+=md5;
		return PaperUrl;
	}

    /**
     * Does nothing unless this view built the answer card; otherwise rebuilds the groups from the
     * current answers and hands them to the adapter.
     */
    public void refrshAnserCart(){
        if(mPaperAnswerCartAdapter!=null && mPaperXiaoTiInfo.isIsAnswerCart()) {
            List<String> parentList=new ArrayList<String>();
            Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap=new HashMap<String, List<PaperAnswerCartInfo>>();
            Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentList, paperAnswerCartMap, mHashMap, Integer.parseInt(mHashMap.get("ExamType").toString()));
            mPaperAnswerCartAdapter.setPaperAnswerCartMemeber(parentList,paperAnswerCartMap);
        }

    }
    
    /**
     * Re-applies colors and text size after a mode or font change, for the page kind built by
     * setUI; question pages also rebuild the type label with a night or day gray and rebuild the
     * option rows.
     */
    public void refreshModeUI(){
        restMode();
        if(mPaperXiaoTiInfo.isIsAnswerCart()){
            mPaperAnswerCartAdapter.notifyDataSetChanged();
            if (mViewDivider != null) {
                mViewDivider.setVisibility(View.GONE);
            }
        }else if(mPaperXiaoTiInfo.isIsDeDescription()){
            if(mViewDivider!=null){
                mViewDivider.setBackgroundColor(mContext.getResources().getColor(BgViewDivider));
            }
            mTvQuestionDesType.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
            mTvQuestionDesContent.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
        }else{
        	mTvQuestinoStemContent.setTextSize(ConfigExam.TypefaceSize);
        	mTvQuestionIntroduceContent.setTextSize(ConfigExam.TypefaceSize);
            if(mTvMaterialContent!=null){
            	mTvMaterialContent.setTextSize(ConfigExam.TypefaceSize);
                mLinearLayoutMaterial.setBackgroundColor(mContext.getResources().getColor(BgMaterial));
                if (mTvQuestionIntroduceContent != null) {
                    mTvQuestionIntroduceContent.setBackgroundColor(mContext.getResources().getColor(BgMaterial));
                }
                mDividerContent.setBackgroundResource(BgDevider);
            }
            if (mViewDivider != null) {
                mViewDivider.setBackgroundColor(mContext.getResources().getColor(BgViewDivider));
            }
            mContainerAllView.setBackgroundColor(mContext.getResources().getColor(BgContainerAllView));
            if(mLinList!=null){
                mLinList.setBackgroundColor(mContext.getResources().getColor(BgContainerAllView));
            }
            mTvQuestionType.setTextColor(mContext.getResources().getColor(TypefaceColorType));
            mTvQuestionOrigin.setTextColor(mContext.getResources().getColor(TypefaceColorOrigin));
            
            int ExamType=(Integer)mHashMap.get("ExamType");
            if(ExamType==1||ExamType==2||ExamType==16){
                if(ConfigExam.bNightMode) {
                    mTvQuestionType.setText(Html.fromHtml("["+mPaperXiaoTiInfo.getQuestionTitle()+"]"
                            +"<font color='#8793a6' size='8sp'>"+mPaperXiaoTiInfo.getRealPaperName()+"</font>"));
                }
                else {

                    mTvQuestionType.setText(Html.fromHtml("["+mPaperXiaoTiInfo.getQuestionTitle()+"]"
                            +"<font color='#8E8E8E' size='8sp'>"+mPaperXiaoTiInfo.getRealPaperName()+"</font>"));
                }
            }else{
                if(ConfigExam.bNightMode) {

                    mTvQuestionType.setText(Html.fromHtml(Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId())
                            +"<font color='#8793a6' size='8sp'>"+mPaperXiaoTiInfo.getRealPaperName()+"</font>"));
                }
                else {
                    mTvQuestionType.setText(Html.fromHtml(Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId())
                            +"<font color='#8E8E8E' size='8sp'>"+mPaperXiaoTiInfo.getRealPaperName()+"</font>"));
                }
            }

            
            if(tvSubjectiveExplain!=null){
                tvSubjectiveExplain.setTextColor(mContext.getResources().getColor(TypefaceColorOrigin));
            }
            mTvQuestinoStemContent.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
            mTvQuestionIntroduceContent.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
            if(mTvMaterialContent!=null){
                mTvMaterialContent.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
            }
            if(btSubmit!=null){
                btSubmit.setBackgroundResource(submitDraw);
            }
            if(!isMainType) {
                initChoiceAnswerList();
            }
        } 
    }
    
    /**
     * Stores resource IDs for night or day mode by ConfigExam.bNightMode; callers resolve them
     * with getColor or setBackgroundResource.
     */
    private void restMode(){
        if(ConfigExam.bNightMode){
            BgtvQuestionType=R.drawable.selector_button_blueround_night;
            TypefaceColorPapers=R.color.yj_gray_two;
            TypefaceColorOrigin =R.color.yj_question_origin_night;
            TypefaceColorType=R.color.yj_question_type_night;
            BgViewDivider=R.color.yj_black_one;
            BgContainerAllView=R.color.yj_mainbg_night;
            BgMaterial=R.color.yj_material_night;
            BgDevider=R.drawable.material_devider_night;
              submitDraw=R.drawable.selector_btn_blue_night;
        }else{
            BgtvQuestionType=R.drawable.selector_button_blueround;
            TypefaceColorPapers=R.color.yj_black_papers_day;
            TypefaceColorOrigin=R.color.yj_question_origin_day;
            TypefaceColorType=R.color.yj_analysis_show_type;
            BgViewDivider=R.color.yj_white_four;
            BgContainerAllView=R.color.yj_mainbg_light;
            BgMaterial=R.color.yj_material_day;
            BgDevider=R.drawable.material_devider_day;
            submitDraw=R.drawable.selector_btn_login;
        }
    }
    
    /**
     * Day-mode default; restMode reassigns it on every initview and refreshModeUI.
     */
    private int submitDraw=R.drawable.selector_btn_login;
    
}
