/*
 * Lets the user pick a grade from a list filled by SortConditionItem.getReportClass() and then
 * starts ReadTestActivity with the choice as "gradeID". Pressing start before choosing a grade
 * shows a warning dialog instead.
 */
package com.belvador.happyread.activity.readtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.ui.TitleBar;

import java.util.ArrayList;

public class ReadTestTipActivity extends Activity{
	private TitleBar titleBar;
	private TextView txt_tip;
	private RelativeLayout ly_class;
	private TextView txt_class;
	private Button btn_go_test;
	private OptionsPickerView pvOptions;
	private ArrayList<String> data;
	/**
	 * Stays 0 until a grade is picked, then holds the picker position plus one.
	 */
	private int gradeID; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        	setContentView(R.layout.activity_read_test_tip);
        	titleBar= (TitleBar) findViewById(R.id.title_bar);
        	titleBar.setBackgroundColor(getResources().getColor(R.color.default_yellow));
        	titleBar.setTitle("阅读能力测评");
        	titleBar.setTitleColor(getResources().getColor(R.color.white));        
        	titleBar.setDividerColor(Color.GRAY);
        	titleBar.setLeftImageResource(R.drawable.icon_back);
        	titleBar.setLeftClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				finish();
        			}
        	});
        	txt_tip = (TextView) findViewById(R.id.txt_tip);
        	ly_class = (RelativeLayout) findViewById(R.id.ly_class);
        	txt_class = (TextView) findViewById(R.id.txt_class);
        	btn_go_test = (Button) findViewById(R.id.btn_go_test);
        	
        	ly_class.setOnClickListener(new View.OnClickListener() {
     		   @Override
     		   public void onClick(View v) {
     			   // The list and picker are built on the first tap and reused afterwards. The
     			   // order of getReportClass() fixes which position maps to which grade.
     			   if (pvOptions == null) {
     				   data = new ArrayList<String>();
     				   for (SortConditionItem item : SortConditionItem.getReportClass()) data.add(item.getSortName());
     				   pvOptions = new OptionsPickerView.Builder(ReadTestTipActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
     					   @Override
     					   public void onOptionsSelect(int options1, int option2, int options3, View view) {
     						   // options1 counts from 0, so adding 1 keeps 0 free to mean "nothing
     						   // chosen". Picking the third entry stores 3.
     						   gradeID = options1 + 1;
     						   txt_class.setText(data.get(options1));
     					   }
     				   }).build();
     				   pvOptions.setPicker(data);
     			   }
     			   pvOptions.show();
     		   }
     		});
        	btn_go_test.setOnClickListener(new View.OnClickListener() {
        		   @Override
        		   public void onClick(View v) {
        			   // A gradeID of 0 means the picker was never confirmed.
        			   if(gradeID !=0)
        			   {
        				   Intent intent=new Intent(ReadTestTipActivity.this,ReadTestActivity.class);
        				   intent.putExtra("gradeID",gradeID);       					 
        				   // This activity is not finished, so backing out of the test returns
        				   // here with the grade still selected.
        				   startActivity(intent);
        				 
        			   }
        			   else
        			   {
        				   SweetAlertDialog sd = new SweetAlertDialog(ReadTestTipActivity.this, SweetAlertDialog.WARNING_TYPE);
      					sd.setTitleText("提示"); 
      					sd.setContentText("请先选择您的年级"); 
      					sd.setConfirmText("确定"); 
      					sd.show();
        			   }
        		   }
        });
    }
   
   
}
