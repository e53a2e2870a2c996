package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalderen.family.R;

import java.util.ArrayList;

/**
 * Draws data_source as one red polyline that spans the full view width, with one vertex per
 * sample, centred vertically.
 */
public class AllEcgView extends View {

	
	private float gap_grid;
	
	private final int dataNum_per_grid = 18;
	
	private int xori;
	
	private static float startX;
	
	private ArrayList<String> data_source=new ArrayList<>();
	
	private final int rect_high = 80;
	
	private float multiple_for_rect_width;
	
	private float offset_x_max;
	
	private int data_num;
	
	private float gap_x;
	
	private static float x_changed;
	
	private float x_change;
	
	private float rectY_center;
	
	private float rect_gap_x;
	
	private float rect_width;
	
	private int width;
	
	private int height;
	
	//计算需要竖线和横线间隔的次数
	private int grid_hori;
	private int grid_ver;
	
	//改变位置后重新绘制
	private boolean changed=true;
	
	private float y_center;

	public AllEcgView(Context context) {
		super(context);
		
	}

	public AllEcgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		

		setBackgroundColor(getResources().getColor(R.color.trans));
		
		
		
	}
	
		
	/* 
	 *  (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		// Spacing and centre are recomputed only when the layout changes. Data set after layout
		// recomputes the spacing in setData_source. An empty list makes data_num 0, and
		// the float division gives an infinite spacing.
		if(changed){
			
			width=getWidth();
			height=getHeight();
			
			//数据量
			data_num=data_source.size();
			
			//矩形宽
			rect_gap_x=(float)width/data_num;
			
			
			//矩形y坐标轴中心
			rectY_center=(float) height/2;
			
		}
		
		
		super.onLayout(changed, left, top, right, bottom);
	}

	/* 
	 *  (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawEcgWave(canvas);
	}

	
	
	/**
	 * 画网格
	 */
	private void drawGrid(Canvas canvas){
		//画横线(包括边线)
		for(int i=1;i<grid_hori+2;i++){

			Paint paint= new Paint();
			
			paint.setStyle(Paint.Style.STROKE);
			
			paint.setColor(getResources().getColor(R.color.data_pr));
			
			paint.setStrokeWidth(1);
			
			Path path=new Path();
			
			path.moveTo(xori, gap_grid*(i-1)+(height-grid_hori*gap_grid)/2);
			path.lineTo(width, gap_grid*(i-1)+(height-grid_hori*gap_grid)/2);
			
			//如果不是每5个格出现实线
			if((i)%5!=0){
				PathEffect effect=new DashPathEffect(new float[]{1,5}, 1);
				paint.setPathEffect(effect);
				
			}
			canvas.drawPath(path, paint);
			
			
		}
		
		//画竖线(包括边线)
		for(int i=1;i<grid_ver+2;i++){

			Paint paint= new Paint();
			
			paint.setStyle(Paint.Style.STROKE);
			
			paint.setColor(getResources().getColor(R.color.data_pr));
			
			paint.setStrokeWidth(1);
			
			Path path=new Path();
			
			path.moveTo(gap_grid*(i-1)+(width-grid_ver*gap_grid)/2,0);
			path.lineTo(gap_grid*(i-1)+(width-grid_ver*gap_grid)/2, height);
			
			
			//如果不是每5个格出现实线
			if((i)%5!=0){
				PathEffect effect=new DashPathEffect(new float[]{1,5}, 1);
				paint.setPathEffect(effect);
				
			}
			
			
			canvas.drawPath(path, paint);
			
			
		}
	}
	
	
	/**
	 * ecg波
	 */
	private void drawEcgWave(Canvas canvas){
		
		Paint rect_paint=new Paint();
		rect_paint.setStyle(Paint.Style.STROKE);
		rect_paint.setColor(Color.RED);
		rect_paint.setStrokeWidth(1f);
		
		
		Path rect_path=new Path();
		// Nothing is drawn until at least one sample is present.
		if(data_source.isEmpty()){
			return;
		}
		rect_path.moveTo(0, getY_coordinate(data_source.get(0)));
		
		for(int i=1;i<data_source.size();i++){
			rect_path.lineTo(rect_gap_x*i, getY_coordinate(data_source.get(i)));
		}
		
		canvas.drawPath(rect_path, rect_paint);
	}
	
	/**
	 * y 坐标
	 */
	private float getY_coordinate(String input){
		
		
		// Integer division truncates toward zero. 2448 gives 50 and 1648 gives -50, which is drawn
		// 50 px above or below the centre: canvas y grows downward, so y is subtracted. A
		// non-numeric string throws NumberFormatException.
		int y=(Integer.parseInt(input)-2048)/8;
		
		return rectY_center-y;
	}
	
	/**
	 * 设置矩形数据
	 */
	public void setData_source(ArrayList<String> data_source) {
		this.data_source = data_source;
		data_num=data_source.size();
		rect_gap_x=(float)width/data_num;
		invalidate();
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		float x=0;
		
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			startX=event.getX();
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			x=event.getX();
			
			x_change=x-startX;
			//x方向移动
			invalidate();
			break;
		}
		
		// Returning true consumes ACTION_DOWN, and that is what lets this view receive the MOVE
		// and UP events that follow.
		return true;
	}


}
