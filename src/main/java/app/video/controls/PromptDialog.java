/*
 * Builds a translucent, non-cancelable dialog in code: a darkened backdrop with a centred rounded
 * card holding a message and one or two buttons, both chosen by type. The constructor stores the
 * listener and message, then buildContent lays out the views and applyBackground styles the card.
 * Each button gets the same clickListener, so the caller tells them apart by view id: 3003, 3004,
 * 3005 or 3006. setMessage can change the text after the dialog is built.
 */
package app.video.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import dfs.eww.ere.libs.common.device.DisplaySize;

public class PromptDialog extends Dialog {

	private Context context;

	private RelativeLayout contentLayout;

	private TextView messageView;

	/**
	 * Shown as the text only for type 1; for other types it appears only after setMessage.
	 */
	private String message="";

	private View.OnClickListener clickListener;

	private static int themeId = android.R.style.Theme_Translucent_NoTitleBar;

	/**
	 * 圆角各个角的弧度
	 */
	private static float[] largeCornerRadii= new float[]{15,15,15,15,15,15,15,15};

	/*
	 * 小圆角
	 */
	private static float[] smallCornerRadii= new float[]{10,10,10,10,10,10,10,10};

	/**
	 * 红色
	 */
	private static int primaryColor = Color.parseColor("#DA2624");

	/**
	 * 背景阴影渐变
	 */
	private final int[] gradientColors = new int[] { Color.parseColor("#88000000"), Color.parseColor("#000000") };

	private final int textColor = Color.parseColor("#646472");

	/**
	 * 灰色按钮
	 */
	private static int cancelColor = Color.parseColor("#CCCCCC");

	/**
	 * Set by buildContent. Types 1 to 8 get text; any other value leaves the message empty and
	 * adds no buttons.
	 */
	public int type; //1:关闭时的灰色按钮,  2:提示播放失败, 3:非wifi状态下播放视频

	/**
	 * 为dialog内容区域应用背景样式
	 */
	private void applyBackground(){
		// From API 14 the card is three stacked round rects; API 14 and 15 fall back to the single
		// grey layer, and below 14 no background is set.
		try{
			// One dp, for example 2 px at density 2.
			int padding = dpToPx(1);

			if(android.os.Build.VERSION.SDK_INT >=14){
				ShapeDrawable layer1 = new ShapeDrawable(new RoundRectShape(largeCornerRadii, null, null));
				layer1.getPaint().setColor(Color.parseColor("#EEEEEE"));

				ShapeDrawable layer2 = new ShapeDrawable(new RoundRectShape(largeCornerRadii, null, null));
				layer2.getPaint().setColor(Color.parseColor("#FFFFFF"));
				layer2.setPadding(padding, padding, padding, padding);

				ShapeDrawable layer3 = new ShapeDrawable(new RoundRectShape(largeCornerRadii, null, null));
				layer3.getPaint().setColor(Color.parseColor("#60000000"));
				layer3.setPadding(0, 0, 0, dpToPx(2));

				// LayerDrawable insets each layer by the padding of the layers below it. The white
				// layer therefore ends 2 dp above the shadow's bottom edge, and the grey top layer
				// shows a 1 dp white rim.
				LayerDrawable ld = new LayerDrawable(new Drawable[] { layer3, layer2, layer1 });

				// contentLayout must already exist, which is why buildContent calls this only
				// after creating it.
				if(contentLayout!=null){
					try{
						if(android.os.Build.VERSION.SDK_INT > 15)           //API 14/15无background方法
							contentLayout.setBackground(ld);
						else
							contentLayout.setBackgroundDrawable(layer1);

					}catch (Throwable e) {

						// Any failure of setBackground falls back to the plain grey layer.
						contentLayout.setBackgroundDrawable(layer1);
					}
				}

			}
		}catch (Exception e) {
			;
		}
	}
	/**
	 * @param context the Context the Dialog is to use to its window
	 * @param type {@code 1:关闭时的灰色按钮,  2:提示播放失败, 3:非wifi状态下播放视频, 4:今天已无可播放视频，请明天再试, 5:暂时无可播放视频}
	 */
	public PromptDialog(Context context, int type, String message, View.OnClickListener clickListener) {
		// The translucent, no-title theme lets the backdrop drawn in buildContent fill the window.
		super(context, themeId);

		try{

			this.context = context;
			this.clickListener = clickListener;
			this.message = message;

			// buildContent catches its own exceptions, so setCancelable below still runs and the
			// back key never cancels the dialog.
			buildContent(type);

			this.setCancelable(false);
		}catch (Exception e) {
			;
		}
	}

	/**
	 *
	 * @param type 1:关闭时的灰色按钮,  2:提示播放失败, 3:非wifi状态下播放视频, 4:今天已无可播放视频，请明天再试, 5:暂时无可播放视频
	 */
	private void buildContent(int type){
		try{
			this.type = type;

			DisplaySize displaySize  = DisplaySize.getInstance(context) ;
			// Both stay 0 if reading the screen size throws.
			int screenW =0,screenH=0;
			try {
				screenW = displaySize.getScreenWidth();
				screenH = displaySize.getScreenHeight();
			} catch (Throwable t) {
				t.printStackTrace();
			}

			RelativeLayout root= new RelativeLayout(context);

			//屏幕方向
			boolean layoutIsLandscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

			//添加背景阴影
			if(android.os.Build.VERSION.SDK_INT > 16){

				ShapeDrawable layer1 = new ShapeDrawable();
				RadialGradient shader ;

				// Landscape swaps the centre's x and y. The radius is 7/8 of screenW either way,
				// and the equal 0.5 stops give a hard step from the translucent colour to opaque
				// black at half that radius.
				if(layoutIsLandscape)  //横屏,交换宽高
					shader = new RadialGradient(screenH / 2, screenW / 2, (screenW * 7) / 8, gradientColors, new float[] { 0.5F, 0.5F }, Shader.TileMode.CLAMP);
				else
					shader = new RadialGradient(screenW / 2, screenH / 2, (screenW * 7) / 8, gradientColors, new float[] { 0.5F, 0.5F }, Shader.TileMode.CLAMP);

				layer1.getPaint().setShader(shader);
				try{
					root.setBackground(layer1);
				}catch(Exception e){
					root.setBackgroundDrawable(layer1);
				}
			}

			this.setContentView(root,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));


			int width,height;

			// The portrait card is 80% of screen width, for example 864 px on a 1080 px screen;
			// landscape takes half of screenH. Only the width reaches the layout params, and the
			// height follows the content.
			if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				width = (int) (screenW * 0.8);
				height = (int) (width * 0.8);
			}else{  //横屏
				width = (int) (screenH * 0.5);
				height = (int) (screenW * 0.5);

			}

			contentLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams p  = new RelativeLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);


			applyBackground();


			root.addView(contentLayout,p);



			//提示文本  不希望被按钮 截断  指定ID
			messageView = new TextView(context);
			// The button row is placed BELOW this id, so it must match the rule set on
			// buttonParams.
			messageView.setId(3007);      //id
			messageView.setTextSize(18);
			messageView.setTextColor(textColor);
			//widh: 11 em = 11个字
			messageView.setEms(11);
			//设置文本行间距   参数:行间加宽度,  行间距倍数
			messageView.setLineSpacing(0,1.5f);


			switch (type) {
			case 1:
				// A null message falls back to the default exit prompt; an empty string is shown
				// as it is.
				if(message==null)
					messageView.setText("退出将无法获取奖励 \n确定要退出吗？");
				else
					messageView.setText(message);
				break;
			case 2:
				messageView.setText("当前网络异常！\n不能正常播放！");
				break;

			case 3:
				messageView.setText("当前网络在非WiFi状态下，播放有流量损耗");
				break;

			case 4:
				messageView.setText("今天已无可播放视频！\n请明天再试。");
				break;
			case 5:
				messageView.setText("暂时无可播放视频！\n请稍后再试。");
				break;
			case 6:
				messageView.setText("是否下载此APP？");
				break;
			case 7:
				messageView.setText("请将手机时间调整为正确的时间！");
				break;

			case 8:                           //设备无法获取广告,播放失败
				messageView.setText("设备无法获取广告。播放失败！");
				break;
			}

			messageView.setGravity(Gravity.CENTER);  //多行文本居中
			RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			messageParams.topMargin = dpToPx(30);
			messageParams.leftMargin = dpToPx(20);
			messageParams.rightMargin = dpToPx(20);
			messageParams.bottomMargin = dpToPx(20);
			contentLayout.addView(messageView, messageParams);



			int innerPadding =  dpToPx(4);

			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setId(3);             //id
			buttonLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

			int leftPadding = dpToPx(20);   //按钮padding

			int height40 = dpToPx(40);



			// Types 1, 3 and 6 get a grey exit button and a red confirm button; types 2, 4, 5, 7
			// and 8 get one red confirm button.
			if(type==1 ||type==3 || type==6){
				Button exitButton= new Button(context,null,android.R.attr.buttonStyleSmall);
				exitButton.setId(3004);   //id
				exitButton.setTextSize(16);
				exitButton.setPadding(leftPadding, 0, leftPadding, 0);
				exitButton.setText(" 退出 ");
				exitButton.setMaxLines(1);
				exitButton.setTextColor(textColor);
				applyButtonStyle(exitButton,cancelColor);  //灰色按钮
				//监听
				if(clickListener!=null)
					exitButton.setOnClickListener(clickListener);


				Button confirmButton= new Button(context,null,android.R.attr.buttonStyleSmall);
				// The confirm id is 3005 only for type 1 and 3006 otherwise, letting the shared
				// listener tell the exit prompt apart from the others.
				if(type==1)
					confirmButton.setId(3005);   //id
				else
					confirmButton.setId(3006); //id

				// Only type 6 labels the confirm button as a download.
				if(type==6)
					confirmButton.setText(" 下载 ");
				else
					confirmButton.setText(" 继续 ");


				confirmButton.setTextSize(16);
				confirmButton.setTextColor(Color.WHITE);
				confirmButton.setPadding(leftPadding, 0, leftPadding, 0);
				confirmButton.setMaxLines(1);
				applyButtonStyle(confirmButton,primaryColor);  //红色按钮
				//监听
				if(clickListener!=null)
					confirmButton.setOnClickListener(clickListener);

				//layout布局参数: 按钮间距
				LinearLayout.LayoutParams exitParams  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height40);
				// Leaves a 20 dp gap between the exit and confirm buttons.
				exitParams.rightMargin = dpToPx(20);
				exitButton.setLayoutParams(exitParams);
				buttonLayout.addView(exitButton);


				LinearLayout.LayoutParams confirmParams  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height40);
				confirmButton.setLayoutParams(confirmParams);
				buttonLayout.addView(confirmButton);

			}else if(type==2 || type==4 || type==5 || type==7 || type==8){

				Button confirmButton= new Button(context,null,android.R.attr.buttonStyleSmall);
				// The single button uses id 3003 and gets no explicit side padding, unlike the
				// two-button case.
				confirmButton.setId(3003);
				confirmButton.setTextSize(16);
				confirmButton.setText(" 确定 ");
				confirmButton.setTextColor(Color.WHITE);
				applyButtonStyle(confirmButton,primaryColor);  //红色按钮
				//监听
				if(clickListener!=null)
					confirmButton.setOnClickListener(clickListener);

				//layout布局参数, 按钮宽高
				LinearLayout.LayoutParams confirmParams  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height40);
				confirmButton.setLayoutParams(confirmParams);
				buttonLayout.addView(confirmButton);
			}

			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			//居中
			buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			//在指定ID控件下方 (文本控件)
			buttonParams.addRule(RelativeLayout.BELOW, 3007);
			buttonParams.topMargin = dpToPx(10);
			buttonLayout.setLayoutParams(buttonParams);

			// Leaves 14 dp inside the card below the button row.
			contentLayout.setPadding(0,0,0,dpToPx(14));    //底部留出间距

			contentLayout.addView(buttonLayout);
		}catch (Exception e) {
			;
		}

	}


	/**
	 * 设置button的显示样式
	 */
	public void applyButtonStyle(View b,int color){
		try{
			// Corner radii here and in applyBackground are raw pixels, not dp.
			ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(smallCornerRadii,null,null));
			drawable.getPaint().setColor(color);
			drawable.setPadding(dpToPx(40), 0, dpToPx(40), 0);

			try{
				// API 16 and later use setBackground; older versions, or any failure, use
				// setBackgroundDrawable.
				if(android.os.Build.VERSION.SDK_INT > 15)           //API 14/15无btn.background方法
					b.setBackground(drawable);
				else
					b.setBackgroundDrawable(drawable);

			}catch(Exception e){
				b.setBackgroundDrawable(drawable);
			}
		}catch (Exception e) {
			;
		}
	}



	/**
	 * 将dip转换为px
	 */
	private  int dpToPx(float value) {
		// The cast truncates: at density 1.5, dpToPx(1) gives 1 and dpToPx(20) gives 30.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value, context.getResources().getDisplayMetrics());
	}

	/**
	 * 动态修改message
	 */
	public  void setMessage(String message) {
		this.message = message;
		// messageView is null only if buildContent stopped before creating it; the text is still
		// stored.
		if(messageView==null)
			return;
		messageView.setText(message);
	}
}
