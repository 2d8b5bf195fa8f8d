/*
 * Lists saved bookmarks kept in DateHelper and opens BookPageAct at the chosen one. onCreate reads
 * the part, chapter, position, chapter count and chapter names from the launching intent's
 * "markInfo" bundle, then builds rows from the stored "markId" count. Row i reads the i-th keys of
 * Const.markString, markPart, markChapter and markCurpos. Tapping a row forwards its stored values
 * plus the chapter data and closes this screen. The menu's clear item asks for confirmation
 * through a managed dialog, and with no bookmarks the screen ends with RESULT_OK instead.
 */
package com.torteren.activity.bushuren0511;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.torteren.util.bushuren0511.Const;
import com.torteren.util.bushuren0511.DateHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class BookMarkAct extends Activity {
	private ListView markListView;
	private AlertDialog clearMarkDlg = null;
	private static final int CLEAR_MARK = 0;
	Intent intent;
	int markbPart,markbChapter,markbmCurPos;
	String markbMark;
	String[] chapterName;
	DateHelper dataHelper;
	int sumChapters;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dataHelper=new DateHelper(this);
		intent = getIntent();
		// The launching intent must carry a "markInfo" bundle, because its values are read
		// straight away.
		Bundle bundle=intent.getBundleExtra("markInfo");
		markbPart=bundle.getInt("bPart");
		markbChapter=bundle.getInt("bChapter");
		markbMark=bundle.getString("bMark");
		markbmCurPos=bundle.getInt("bmCurPos");
		sumChapters=bundle.getInt("sumChapters");
		chapterName=bundle.getStringArray("chapName");
		setContentView(R.layout.mark);
		markListView = (ListView)findViewById(R.id.mark_listview);
		markListView.setDivider(null);
		// Builds the rows, and may finish the activity at once when no bookmarks are stored.
		addMarkStyle(markbMark, markbmCurPos);
		
	}
	
	private void addMarkStyle(String marName,float marbmCurPos){
		ArrayList<HashMap<String, Object>> listItem = new  ArrayList<HashMap<String,Object>>();
		Log.i("addMarkStyle-markId", dataHelper.readInt("markId", 0)+"");
		// "markId" holds the bookmark count: with 3, rows 0, 1 and 2 read Const.markString[0..2],
		// and a missing key shows "0".
		if(dataHelper.readInt("markId", 0)!=0){
			for(int i=0;i<dataHelper.readInt("markId", 0);i++){
				HashMap<String, Object> map = new  HashMap<String, Object>();
				map.put("markName",dataHelper.readString(Const.markString[i], "0"));
				listItem.add(map);
			}
			SimpleAdapter  myAdapter = new SimpleAdapter(this,listItem,
				R.layout.mark_style,new String[] {"markName",},new  int[] {R.id.mark_txtview_title}); 
			markListView.setAdapter(myAdapter);
			markListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position matches the loop index, so row 1 reads markPart[1],
					// markChapter[1] and markCurpos[1]; each defaults to 0 when absent.
					openBContentFromMark(dataHelper.readInt(Const.markPart[position], 0),
							             dataHelper.readInt(Const.markChapter[position], 0), 
							             dataHelper.readInt(Const.markCurpos[position], 0));
					Log.i("addMarkStyle", "响应书签的点击事件");
				}
			});
		}else{
			displayToast("没有书签！请添加！");
			// An empty list returns OK and closes immediately.
			setResult(RESULT_OK, intent);
			BookMarkAct.this.finish();
		}
	}
	
	//直接从书签打开内容页
	protected void openBContentFromMark(int bPart,int bChapter,int bmCurPos) {
		// The page opens at the stored bookmark position, not at the values that arrived in
		// markInfo, and flagMark is always 1 on this path.
		Intent intent = new Intent(this,BookPageAct.class);	
		Bundle data = new Bundle();
		data.putInt("bPart", bPart);
		data.putInt("bChapter", bChapter);
		data.putInt("bmCurPos", bmCurPos);
		data.putInt("sumChapters", sumChapters);
		data.putStringArray("chapName", chapterName);
		data.putInt("flagMark", 1);
		intent.putExtra("bInfo", data);
		startActivity(intent);
		// Finishing removes the list from the back stack, so going back from the page skips this
		// screen.
		BookMarkAct.this.finish();
	}
	
	//显示Toast
	public void displayToast(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.mark_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch(id)
		{
		// CLEAR_MARK (0) is the only handled id; any other id returns null.
		case CLEAR_MARK:
			Log.i("Dialog-initClearMarkDlg=", id +"");
			dialog = initClearMarkDlg();
			break;
		}
		return dialog;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		//清空书签
		case R.id.MARK_CLEAR:
			Log.i("onOptionsItemSelected-R.id.MARK_CLEAR=","清空书签");
			// The count is read again here because the menu is reachable whatever the list shows.
			if(dataHelper.readInt("markId", 0)!=0){			
				showClearMark();
			}else{
				displayToast("没有书签！");
				setResult(RESULT_OK, intent);
				BookMarkAct.this.finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showClearMark(){
		//创建对话框
		showDialog(CLEAR_MARK);
	}
	
	private void doClearMark()
	{
		// Confirming calls dataHelper.onDestroy() and then closes with RESULT_OK, the same result
		// as the empty cases.
		dataHelper.onDestroy();
		setResult(RESULT_OK, intent);
		BookMarkAct.this.finish();
	}
	
	private Dialog initClearMarkDlg(){
		Log.i("initClearMarkDlg","弹出对话框");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定清空书签记录?");
		// Back cannot dismiss the dialog, so only the two buttons close it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{	
				//执行删除书签
				Log.i("initClearMarkDlg","响应确定");
				doClearMark();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				//不执行删除书签
				Log.i("initClearMarkDlg","响应取消");
				dialog.cancel();
			}
		});
		// Because showDialog manages the dialog, this builder runs only the first time and the
		// same dialog is shown again afterwards.
		clearMarkDlg = builder.create();
		
		return clearMarkDlg;
	}
}
