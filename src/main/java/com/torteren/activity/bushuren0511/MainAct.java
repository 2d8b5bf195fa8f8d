/*
 * Starts the app full screen on a welcome view, then lists books and their chapters read from XML
 * assets, and opens the reader or bookmark screens. The field state records which screen is
 * showing (1 welcome, 5 book list, 2 chapter list), and onKeyDown reads it to decide what Back and
 * Menu do. A Handler message with what 1 moves from the welcome view to the book list. Choosing a
 * book parses that book's chapters file, which fills sumChaps and chapterName. Choosing a chapter
 * then passes these, with the 1-based book number, to BookPageAct.
 */
package com.torteren.activity.bushuren0511;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.torteren.entity.bushuren0511.BookCataEntity;
import com.torteren.entity.bushuren0511.ChapterCataEntity;
import com.torteren.util.bushuren0511.Const;
import com.torteren.util.bushuren0511.DateHelper;
import com.torteren.view.StartView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*************************************************************
 * 
 * 整个App的引导和入口文件，处理动画，欢迎画面，目录等页面
 * 
 *************************************************************
 */

public class MainAct extends Activity  {
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the about dialog.
	 */
	private static final int ABOUT_DLG = 0;

	/**
	 * Screen size in pixels, filled in onCreate before any view is set.
	 */
	public int scrWidth, scrHeight;
	boolean isRead = false;
	int curFiles = 0;
	int curTab = 0;
	private Dialog mAboutDlg = null;
	

	
	//初始化欢迎视图
	StartView fadeView;
	// 创建目录程序相关控件
	int state;
	ListView catalogList, chapterList;
	TextView cataTxtView, txtViewCata;
	 
	Button startButton, setButton, exitButton;

	// 读取书籍相关属性
	BookCataEntity bCata = null;// 书籍目录
	ChapterCataEntity cCata = null;// 书籍章节目录

	DateHelper dataHelper;
	/**
	 * onCreate opens the book list directly only when this is 1; otherwise it shows the welcome
	 * view.
	 */
	int flag = 0;
	String txtMark;
	int progressTxt;
	int sumChaps = 0;// 章节总数

	/**
	 * Filled by getCataChapterFromXml at the same index as each chapter element, and sent whole to
	 * BookPageAct and BookMarkAct; slots past sumChaps keep names from an earlier, longer book or
	 * stay null.
	 */
	String[] chapterName = new String[100];
	/**
	 * Rows of the chapter list; addCataStyle_book builds its rows in a local of the same name
	 * instead.
	 */
	List<Map<String, Object>> listItem = null;

	// 设置皮肤配置
	TabHost mTabHost;
	int bPart, bChapter;// 当前读到章节
	Spinner sp_backColor, sp_textColor, sp_textSize, sp_textStyle;
	public TextView[] markTextViews = new TextView[Const.MARK_COUNT];
	ImageView cataImageView;
	Menu menu;
	Typeface txtFace;

	// 处理欢迎画面结束和退出等消息
	public Handler myHandler = new Handler() {
		// what 1 stops the welcome view's loop, exits it and drops the reference so a later
		// launchFadeView builds a new one, then shows the book list; 2 does nothing; 4 finishes
		// the activity; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (fadeView != null) {
					fadeView.isLoop = false;
					fadeView.exit();
					fadeView = null;
				}
				curTab = 0;
				setCata();
				break;
			case 2:
				break;
			case 4:
				finish();
				break;
			}
		}
	};

	// 初始化欢迎界面
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before any setContentView call, which both launch
		// methods make.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获取屏幕宽度和高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		scrWidth = dm.widthPixels;
		scrHeight = dm.heightPixels;
		
		// If opening the book list throws, the welcome view is shown instead.
		try {
			if (flag == 1) {
				launchBookCatalog();
			} else {
				launchFadeView();
			}
		} catch (Exception ex) {
			launchFadeView();
		}
	}

	// 设置目录
	public void setCata() {
		launchBookCatalog();
	}

	// 设置书籍目录
	private void launchBookCatalog() {
		// Set before the layout so that Back on this screen asks to exit and Menu does the same.
		state = 5;
		setContentView(R.layout.catalog);
		catalogList = (ListView) findViewById(R.id.cata_listview);
		catalogList.setDivider(null);
		addCataStyle_book();
	}

	// 从xml读取目录的具体内容并加载书的目录
	private void addCataStyle_book() {
		// Rows come from books.xml in document order, so a clicked row position matches the index
		// used by getBookTitle and the folder number bookId + 1.
		List<Map<String, Object>> listItem = getCataBookFromXml("books.xml");
		SimpleAdapter myAdapter = new SimpleAdapter(this, listItem,// 需要绑定的数据
				R.layout.catalog_style_book,// 每一行的布局
				// 动态数组中的数据源的键对应到定义布局的View中
				new String[] { "cata_bPart", "cata_bInfo", "cata_bImage" },
				new int[] { R.id.cata_book_txtview_title,
						R.id.cata_book_txtview_info, R.id.cata_book_imgview });
		catalogList.setAdapter(myAdapter);
		catalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 给catalogList添加点击响应事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int bookId, long id) {
				// 点击时转到章节目录页面
				launchChapterCatalog(bookId);
			}
		});
	}

	// 创建章节目录
	public void launchChapterCatalog(int bookId) {
		// State 2 makes Back return to the book list and Menu open the options menu.
		state = 2;
		setContentView(R.layout.catalog);
		catalogList = (ListView) findViewById(R.id.cata_listview);
		cataTxtView = (TextView) findViewById(R.id.cata_txtview);
		Log.i("launchChapterCatalog", "执行到此步");
		String bTitle = getBookTitle(bookId);
		cataTxtView.setText(bTitle);
		catalogList.setDivider(null);
		addCataStyle_chapter(bookId);
	}

	// 从xml文件中得到书的名字
	private String getBookTitle(int bookId) {
		// Reparses books.xml on each call; bookId is a 0-based row position, so it must be below
		// the number of books elements.
		List<String> listItem = getBookTitleFromXml("books.xml");
		return listItem.get(bookId);
	}

	private void addCataStyle_chapter(final int bookId) {
		String bPath = "bs";
		// Asset folders are numbered from 1: row 0 reads bs1/chapters.xml and row 2 reads
		// bs3/chapters.xml.
		final int bNo = bookId + 1;
		Log.i("addCataStyle_chapter-文件路径==", bPath + bNo + "/chapters.xml");
		// Parsing also resets sumChaps and chapterName, which goToBookPage sends, so this must run
		// before a chapter can be clicked.
		listItem = getCataChapterFromXml(bPath + bNo + "/chapters.xml");
		SimpleAdapter myAdapter = new SimpleAdapter(this, listItem,// 需要绑定的数据
				R.layout.catalog_style_chapter,// 每一行的布局
				// 动态数组中的数据源的键对应到定义布局的View中
				new String[] { "cata_chapter" },
				new int[] { R.id.cata_chapter_txtview_title });
		catalogList.setAdapter(myAdapter);
		catalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 给catalogList添加点击响应事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int chapterId, long id) {
				// The book number passed is the 1-based folder number, while the chapter is the
				// 0-based row; reading starts at position 0.
				goToBookPage(bNo, chapterId, 0);

			}
		});
	}

	// 跳转到具体书的章节内容
	private void goToBookPage(int bNo, int chapterId, float bmCurPos) {// 跳转到书籍章节内容
		Intent intent = new Intent(this, BookPageAct.class);
		Bundle data = new Bundle();
		data.putInt("bPart", bNo);
		data.putInt("bChapter", chapterId);
		data.putFloat("bmCurPos", bmCurPos);
		// sumChaps and chapterName describe the book whose chapter list was built last.
		data.putInt("sumChapters", sumChaps);
		data.putStringArray("chapName", chapterName);
		// The receiver finds every value inside the bInfo bundle extra, not as top-level extras.
		intent.putExtra("bInfo", data);
		startActivity(intent);
	}

	// 读取书籍章节目录
	public List<Map<String, Object>> getCataChapterFromXml(String fileName) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		InputStream inputStream = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			inputStream = getResources().getAssets().open(fileName);
			Document dom = builder.parse(inputStream);
			Element root = dom.getDocumentElement();// 获得根节点
			// getElementsByTagName matches chapter elements at any depth, in document order.
			NodeList items = root.getElementsByTagName("chapter");
			// Set before any name is read; if the file cannot be opened or parsed, it keeps its
			// previous value.
			sumChaps = items.getLength();
			Log.i("getCataChapterFromXml-sumChaps", sumChaps+"");
			for (int i = 0; i < items.getLength(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				cCata = new ChapterCataEntity();
				Element bChapterElement = (Element) ((Element) items.item(i))
						.getElementsByTagName("name").item(0);
				// Only the first text node of the first name child is read.
				String bNameChapter = bChapterElement.getFirstChild().getNodeValue();
				cCata.setChapterName(bNameChapter);
				chapterName[i] = cCata.getChapterName();
				map.put("cata_chapter", cCata.getChapterName());
				listItems.add(map);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// Closes the asset stream on every path, including after a parse error.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return listItems;
	}

	// 创建欢迎画面
	private void launchFadeView() {
		// A welcome view kept from before is reused; the handler sets this field to null once the
		// welcome view ends.
		if (fadeView == null) {
			fadeView = new StartView(this);
		}
		setContentView(fadeView);
		state = 1;
	}

	// 读取xml文件获得目录的书名介绍等信息
	public List<Map<String, Object>> getCataBookFromXml(String fileName) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		InputStream inputStream = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			inputStream = getResources().getAssets().open(fileName);
			Document dom = builder.parse(inputStream);
			Element root = dom.getDocumentElement();// 获得根节点
			NodeList items = root.getElementsByTagName("books");
			for (int i = 0; i < items.getLength(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				bCata = new BookCataEntity();
				Element bCataElement = (Element) items.item(i);
				Element bCataTitle = (Element) bCataElement
						.getElementsByTagName("bname").item(0);
				String bNamePart = bCataTitle.getFirstChild().getNodeValue();
				bCata.setbPart(bNamePart);
				Element bCataInfo = (Element) bCataElement
						.getElementsByTagName("info").item(0);
				String bInfoPart = bCataInfo.getFirstChild().getNodeValue();
				bCata.setbInfo(bInfoPart);
				map.put("cata_bPart", bCata.getbPart());
				map.put("cata_bInfo", bCata.getbInfo());
				// Const.catImage supplies one image per book, matched by the element's position.
				map.put("cata_bImage", Const.catImage[i]);
				listItems.add(map);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return listItems;
	}

	// 读取xml文件获得目录的书名等信息并返回
	public List<String> getBookTitleFromXml(String fileName) {
		// Reads the same books elements as getCataBookFromXml but keeps only each bname, so its
		// indexes line up with the book list rows.
		List<String> listItems = new ArrayList<String>();
		InputStream inputStream = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			inputStream = getResources().getAssets().open(fileName);
			Document dom = builder.parse(inputStream);
			Element root = dom.getDocumentElement();// 获得根节点
			NodeList items = root.getElementsByTagName("books");
			for (int i = 0; i < items.getLength(); i++) {
				bCata = new BookCataEntity();
				Element bCataElement = (Element) items.item(i);
				Element bCataTitle = (Element) bCataElement
						.getElementsByTagName("bname").item(0);
				String bNamePart = bCataTitle.getFirstChild().getNodeValue();
				bCata.setbPart(bNamePart);
				listItems.add(bCata.getbPart());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return listItems;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 按键事件处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("onKeyDown-event=", event+"");
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 处理返回按钮事件
			Log.i("onKeyDown-state", state+"");
			// Back from the chapter list returns to the book list. Back from the book list asks
			// before exiting. In any other state, Back takes its default handling.
			if (state == 2) {
				Log.i("onKeyDown-STATE_CHAPTER=", "2");
				launchBookCatalog();
			} else if (state == 5) {
				Log.i("onKeyDown-STATE_CATALOG=", "5");
				confirmExit();
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {// 处理菜单事件
			if (state == 2) {
				Log.i("onKeyDown-state-菜单", state+"");
				Log.i("onKeyDown-STATE_CHAPTER-菜单", "2");
				Log.i("onKeyDown-STATE_CHAPTER=", "执行此步");
				openOptionsMenu();
			} else if (state == 5) {
				Log.i("onKeyDown-state-菜单", state+"");
				Log.i("onKeyDown-STATE_CATALOG-菜单", "5");
				Log.i("onKeyDown-STATE_CATALOG=", "执行此步");
				confirmExit();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back and Menu are reported as handled; other keys take their default handling.
		return true;
	}

	/**
	 * The positive button finishes the activity; the negative one only closes the dialog and
	 * leaves the book list showing.
	 */
	private void confirmExit() {// 是否退出软件
		Dialog dialog = new AlertDialog.Builder(MainAct.this).setTitle("确认")
				.setMessage("是否确认退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						MainAct.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}

	// 当菜单被第一次打开时调用，用于初始化
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu is built whatever the state, but onKeyDown calls openOptionsMenu only in state
		// 2.
		inflater.inflate(R.menu.chapter_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// 选择了菜单项,就执行业务代码
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.CH_MARKLIST:// 书签
			Log.i("onOptionsItemSelected-CH_MARKLIST=", "打开书签列表");
			openMark();
			break;
		case R.id.CH_ABOUT:// 帮助和关于
			Log.i("onOptionsItemSelected-CH_ABOUT=", "帮助、关于");
			doAbout();
			break;
		}
		// Returns the superclass result even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	// 打开书签
	private void openMark() {
		Log.i("openMark-bPart", bPart+"");
		Log.i("openMark-bChapter", bChapter+"");
		Intent intent = new Intent(this, BookMarkAct.class);
		Bundle data = new Bundle();
		// bPart, bChapter, txtMark and progressTxt are sent as the fields stand, while sumChaps
		// and chapterName come from the last chapter list parsed.
		data.putInt("bPart", bPart);
		data.putInt("bChapter", bChapter);
		data.putString("bMark", txtMark);
		data.putInt("bmCurPos", progressTxt);
		data.putInt("sumChapters", sumChaps);
		data.putStringArray("chapName", chapterName);
		data.putInt("flagMark", 0);
		intent.putExtra("markInfo", data);
		startActivity(intent);
	}

	// 操作关于，得到关于页面
	private void doAbout() {
		// showDialog calls onCreateDialog only the first time for an id, then reuses that dialog.
		showDialog(ABOUT_DLG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ABOUT_DLG:
			dialog = initAboutDlg();
			break;
		}
		// An unknown id gives null.
		return dialog;
	}

	private Dialog initAboutDlg() {
		// Kept in mAboutDlg as well as returned to onCreateDialog.
		mAboutDlg = new Dialog(MainAct.this);
		mAboutDlg.setContentView(R.layout.about_view);
		mAboutDlg.setTitle("关于电子书");
		return mAboutDlg;
	}
}
