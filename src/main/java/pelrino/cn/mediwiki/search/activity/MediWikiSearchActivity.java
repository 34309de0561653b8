/*
 * Runs a search screen whose text box has two modes: when the box is blank it lists saved history
 * entries, which can be tapped to refill the box or swiped to delete, and for any other text it
 * sends a search on every edit and sorts the reply into several result lists. onCreate builds the
 * views and adapters, attaches the listeners and then reads the key passed in the Intent. Because
 * the TextWatcher is attached first, a passed key runs the same search path as typing.
 * autoComplete refills the shared result lists and the overseas adapters, and refreshAdapter picks
 * which sections to show from how many items each list holds. Taps on results open detail screens
 * and save the tapped name through the one shared historyModel, while the DONE key saves the typed
 * text.
 */
package pelrino.cn.mediwiki.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.ScreenUtil;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.libs.widget.swipemenulistview.OnSwipeMenuItemClickListener;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenu;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuCreator;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuItem;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuListView;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.component.overseasdrug.OverseasDrugManager;
import pelrino.cn.mediwiki.model.DiseasesModel;
import pelrino.cn.mediwiki.model.TradeDrugsModel;
import pelrino.cn.mediwiki.net.MediwikiWebHelper;
import pelrino.cn.mediwiki.search.MediWikiSearchHistoryManager;
import pelrino.cn.mediwiki.search.adapter.MediWikiOverseasDiseaseAdapter;
import pelrino.cn.mediwiki.search.adapter.MediWikiOverseasDrugAdapter;
import pelrino.cn.mediwiki.search.adapter.MediWikiSearchDiseaseAdapter;
import pelrino.cn.mediwiki.search.adapter.MediWikiSearchDiseaseTypeAdapter;
import pelrino.cn.mediwiki.search.adapter.MediWikiSearchHistoryAdapter;
import pelrino.cn.mediwiki.search.adapter.MediWikiSearchTradeDrugsAdapter;
import pelrino.cn.mediwiki.search.model.MediWikiSearchHistoryModel;
import pelrino.cn.mediwiki.search.model.MediWikiSearchParamModel;

/**
 * 药百科搜索Activity
 */
public class MediWikiSearchActivity extends BaseActivity {
	
	/**搜索词*/
	public static final String EXTRA_SEARCH_KEY = "search_key";
	
	/**返回按钮*/
	public ImageView iv_back;
	/**扫描按钮*/
	public ImageView iv_scan;
	/**清除按钮*/
	public RelativeLayout iv_delete;
	/**搜索输入框*/
	public EditText edt_search;
	/**包含历史搜索、自动匹配的scrollview*/
	public ScrollView sv_search_scroll;
	/**历史搜索框*/
	public RelativeLayout rl_search_history_container;
	/**历史搜索容器*/
	public SwipeMenuListView lv_history;
	/**搜索自动匹配框*/
	public RelativeLayout rl_search_autocomplete_container;
	/**疾病容器*/
	public RelativeLayout rl_disease_title;
	/**商品容器*/
	public RelativeLayout rl_tradeDrugs_title;
	/**自动匹配疾病列表*/
	public NoScrollListView lv_search_autocomplete_disease;
	/**自动匹配商品列表*/
	public NoScrollListView lv_search_autocomplete_tradedrugs;
	/**搜索没有结果提示框*/
	public LinearLayout ll_search_empty;
	/**疾病和商品融合，只有一个疾病的时候*/
	public RelativeLayout rl_disease_tradedrugs_container;
	/**疾病和商品融合的listView*/
	public NoScrollListView lv_disease_tradedrugs;
	
	/**diseaseType为0的疾病*/
	public List<DiseasesModel> diseaseType_zero = new ArrayList<DiseasesModel>();
	/**diseaseType为1的疾病*/
    public List<DiseasesModel> diseaseType_one = new ArrayList<DiseasesModel>();
	/**商品列表*/
	public List<TradeDrugsModel> tradeDrugsList = new ArrayList<TradeDrugsModel>();
	/**历史搜索列表*/
	public List<MediWikiSearchHistoryModel> historyList = new ArrayList<MediWikiSearchHistoryModel>();
	
	/**疾病和商品联合自动匹配*/
    public MediWikiSearchDiseaseAdapter diseaseAdapter; //适配器(前面)
	/**疾病和商品联合自动匹配*/
    public MediWikiSearchTradeDrugsAdapter tradeDrugsAdapter; //适配器(前面)
	/**只有一个疾病*/
	public MediWikiSearchDiseaseTypeAdapter diseaseTypeAdapter; //适配器(前面)
	/**适配器*/
    public MediWikiSearchHistoryAdapter historyAdapter; //适配器(前面)	
	//定义进度条

    public ProgressBar progressBar;
    
	//传递的搜索关键字
	public String searchKey = "";
	//历史搜索
	public MediWikiSearchHistoryModel historyModel = new MediWikiSearchHistoryModel();

	/**
	 * Root view inflated in onCreate and handed to setContentView; the other views are then looked
	 * up with findViewById.
	 */
	public LinearLayout lt_search_home;
	
	/**疾病-海外药进入**/
    public LinearLayout overseasContainer;

    /**
     * Overseas disease and drug lists inside overseasContainer; each gets its adapter in initView
     * and a click handler in initListener.
     */
    public NoScrollListView overseasDiseaseLv;
    public NoScrollListView overseasDrugLv;

    /**
     * Filled from diseaseList and drugList of each reply by clear then addAll, while the domestic
     * results live in the list fields above.
     */
    public MediWikiOverseasDiseaseAdapter mOverseasDiseaseAdapter;
    public MediWikiOverseasDrugAdapter mOverseasDrugAdapter;

    /**
     * Set by every successful reply: true when either overseas list has items. refreshAdapter
     * reads it, so a reply holding only overseas entries still counts as a result and does not
     * show the empty prompt.
     */
    public boolean hasOverseasDrug = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(MediWikiSearchActivity.class.getName());
		super.onCreate(savedInstanceState);
		lt_search_home = (LinearLayout)this.getLayoutInflater().inflate(R.layout.mediwiki_home_search_activity, null);
		setContentView(lt_search_home);
		// Order matters: views and adapters must exist before listeners are attached, and the
		// TextWatcher must be attached before getIntentP sets the text so that a passed key starts
		// a search.
		initView(); //初始化界面
		initListener(); //初始化监听器
		// Runs before getIntentP fills the box, so it acts on whatever text the layout gave the
		// box; a passed key is searched afterwards through the TextWatcher.
		fillData(); //填充数据
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the lists are resized to
		// sit above it rather than being covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 获取传递过来的值
		getIntentP();
		e.a.b(MediWikiSearchActivity.class.getName());
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, MediWikiSearchActivity.class);
				finish();
				g.a.b(v, MediWikiSearchActivity.class);
			}
		});
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, MediWikiSearchActivity.class);
				// Clearing the text fires afterTextChanged, which hides the results and brings
				// back history; the keyboard is then shown so typing can resume at once.
				edt_search.setText("");
				InputMethodManager imm = (InputMethodManager) edt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edt_search, 0);
				g.a.b(v, MediWikiSearchActivity.class);
			}
		});
		//添加搜索框输入监听
		edt_search.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// The check trims the text, so a box holding only spaces counts as empty and
				// returns to history.
				if(isSearchTextEmpty()) {
					hideView(); //如果输入框中没内容,隐藏相关view
					iv_delete.setVisibility(View.GONE); //隐藏清空按钮
					//关于搜索关键字的历史查询
					showHistorySearch();
					// 防止界面中输入框和lisivew顶导致弹出键盘后错位
					sv_search_scroll.scrollTo(0, 0);
					lv_disease_tradedrugs.scrollTo(0, 0);
					
				} else{
					iv_delete.setVisibility(View.VISIBLE); //显示清空按钮
					// Any non-blank edit hides history and sends a new request, so each keystroke
					// issues its own search; replies to older text are dropped in autoComplete.
					rl_search_history_container.setVisibility(View.GONE);
					startSearch();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		//添加软键盘[完成'firch'键盘事件监听]
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the DONE action is handled, and it is consumed by returning true; other
				// actions return false and keep their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_DONE) { //完成键盘回调才执行
					// Two separate checks on the same length: zero or one character only shows the
					// toast, two or more closes the keyboard and saves the text. For example "a"
					// only toasts, while "ab" is saved to history.
					if(getSearchKey().length() <= 1) {
						showToast("至少输入两个搜索关键字");
					}
					if(getSearchKey().length() >= 2) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.hideSoftInputFromWindow(edt_search.getWindowToken(),0); //隐藏软键盘   
			            // historyModel is one shared instance whose content is overwritten right
			            // before each save; the item click handlers below reuse it the same way.
			            historyModel.content = getSearchKey();
			        	MediWikiSearchHistoryManager.addMediWikiSearchHistory(historyModel);
					} 
					return true;
				}
				return false;
			}
		});
		
		//搜索框touch事件
		sv_search_scroll.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				   // A drag over the scroll area closes the keyboard but returns false, so the
				   // ScrollView still scrolls.
				   case MotionEvent.ACTION_MOVE:
					   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					   imm.hideSoftInputFromWindow(edt_search.getWindowToken(),0); //隐藏软键盘   
					   return false;
				   // Returning true consumes the down event at the listener, so the ScrollView's
				   // own onTouchEvent does not receive it.
				   case MotionEvent.ACTION_DOWN:
				       return true;
				   default:
					   return false;
				}
			}
		});
		
		//防止listview touch触发问题
		lv_history.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				   // There is no break, so a move falls through to the down case; every event
				   // returns false, and the list keeps its own scrolling, clicks and swipe
				   // handling.
				   case MotionEvent.ACTION_MOVE:
					   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					   imm.hideSoftInputFromWindow(edt_search.getWindowToken(),0); //隐藏软键盘   
				   case MotionEvent.ACTION_DOWN:
				       return false;
				   default:
					   return false;
				}
			}
		});
		
		//防止listview touch触发问题
		lv_disease_tradedrugs.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				   // Same fall-through as the history list: the keyboard closes on a drag, and the
				   // event is never consumed.
				   case MotionEvent.ACTION_MOVE:
					   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					   imm.hideSoftInputFromWindow(edt_search.getWindowToken(),0); //隐藏软键盘   
				   case MotionEvent.ACTION_DOWN:
				       return false;
				   default:
					   return false;
				}
			}
		});
		
		//自动匹配疾病，点击列表事件
		lv_search_autocomplete_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long l) {
				g.a.c(v, MediWikiSearchActivity.class);
				// The detail screen is opened first, then the disease name is saved to history
				// through the shared historyModel.
				DiseasesModel currentDiseaseModel = (DiseasesModel)parent.getAdapter().getItem(position);
				//通过MediWikiManager，进入到各项内容详情界面
				MediWikiManager.enterMediWikiDetail(MediWikiSearchActivity.this, currentDiseaseModel);
				historyModel.content = currentDiseaseModel.name;
	        	MediWikiSearchHistoryManager.addMediWikiSearchHistory(historyModel);
				g.a.d(v, MediWikiSearchActivity.class);
			}
		});
		
		//自动匹配商品，点击列表事件
		lv_search_autocomplete_tradedrugs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				g.a.c(v, MediWikiSearchActivity.class);
				// Same order as the disease list: open the product detail, then save the drug
				// name.
				TradeDrugsModel currentTradeDrugsModel = (TradeDrugsModel) parent.getAdapter().getItem(position);
				MediWikiManager.enterProductDetailActivity(
						MediWikiSearchActivity.this, currentTradeDrugsModel);
				historyModel.content = currentTradeDrugsModel.name;
	        	MediWikiSearchHistoryManager.addMediWikiSearchHistory(historyModel);
				g.a.d(v, MediWikiSearchActivity.class);
			}
		});
		
		//历史查询listView点击填充到搜索输入框
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				g.a.c(v, MediWikiSearchActivity.class);
				// This local shadows the historyModel field, so a history tap reads the tapped
				// entry and leaves the shared field alone.
				MediWikiSearchHistoryModel historyModel = (MediWikiSearchHistoryModel) parent.getAdapter().getItem(position);
				// Setting the text fires afterTextChanged, which searches for the chosen entry;
				// the cursor is then moved to the end of it.
				edt_search.setText(historyModel.content);
				edt_search.setSelection(historyModel.content.length());
				g.a.d(v, MediWikiSearchActivity.class);
			}
		});

		//在每个条目上生成一个 menu 添加到 menuCreator
		lv_history.setMenuCreator(getCreator());

		//监听 item 上的 menu 的点击事件
		lv_history.setOnMenuItemClickListener(new OnSwipeMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch(index) {
				// Index 0 is the only button getCreator adds: delete. getItem(position) is
				// evaluated before each removal, so the storage delete and the list removal both
				// get the same entry.
				case 0:
					//0代表删除
					//删除本地数据
					MediWikiSearchHistoryManager.deleteSearchHistory((MediWikiSearchHistoryModel)historyAdapter.getItem(position));
					//list集合中要删除数据在
					historyList.remove(historyAdapter.getItem(position)); 
					//更新listview
					historyAdapter.notifyDataSetChanged();
					//当历史数据的条数为0时，隐藏历史搜索框
					if(historyList.size() == 0) {
						rl_search_history_container.setVisibility(View.GONE);
					}
					break;
				}
				return false;
			}
		});

        overseasDiseaseLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, MediWikiSearchActivity.class);
                MediWikiSearchParamModel.DiseaseListModel disease = mOverseasDiseaseAdapter.getItem(position);
                historyModel.content = disease.diseaseName;
                MediWikiSearchHistoryManager.addMediWikiSearchHistory(historyModel);
                // Unlike the domestic lists, the name is saved before leaving the screen;
                // diseaseId + "" turns the id into a String for the call.
                OverseasDrugManager.enterOverseasOnlineActivity(MediWikiSearchActivity.this, disease.diseaseName, disease.diseaseId + "");
                g.a.d(view, MediWikiSearchActivity.class);
            }
        });
        overseasDrugLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, MediWikiSearchActivity.class);
                // Reads from the overseas drug adapter by position, saves the drug name and then
                // opens the overseas product detail with the drug id.
                MediWikiSearchParamModel.DrugListModel drugInfo = mOverseasDrugAdapter.getItem(position);
                historyModel.content = drugInfo.drugName;
                MediWikiSearchHistoryManager.addMediWikiSearchHistory(historyModel);
                OverseasDrugManager.enterOverseaProductDetail(MediWikiSearchActivity.this, drugInfo.drugName, drugInfo.drugId);
                g.a.d(view, MediWikiSearchActivity.class);
            }
        });
	}
	
	/**
	 * 自动匹配数据加载
	 * @param searchStr ：用户输入的关键字
	 */
	private void autoComplete(final String searchStr) {
		
		//转圈开始
		progressBar.setVisibility(View.VISIBLE);
		// The text is captured as searchStr, and the reply callbacks compare it with the live box
		// text. For example, typing "asp" then "aspi" sends two requests; if the "asp" reply
		// arrives last it is ignored.
		MediwikiWebHelper.search(searchStr, 0, new IModelResultListener<MediWikiSearchParamModel>() {
			public boolean onGetResultModel(NetResultModel netResultModel) {
				return true;
			}

			public void onSuccess(String apiName, MediWikiSearchParamModel searchParam, List<MediWikiSearchParamModel> list, String rawResult, String optional) {
			    if (!searchStr.equals(getSearchKey())) {
			        return;
			    }
			    // The lists are cleared here as well as in startSearch, so a reply always replaces
			    // what an earlier reply left. This matters when two replies both pass the text
			    // check, as after typing "ab", "abc", then "ab" again.
			    tradeDrugsList.clear();
			    diseaseType_one.clear();
			    diseaseType_zero.clear();
			    mOverseasDiseaseAdapter.clear();
			    mOverseasDrugAdapter.clear();
                // The overseas section shows when either overseas list has items, and
                // hasOverseasDrug records this for refreshAdapter.
                if(CollectionUtil.isListNotEmpty(searchParam.diseaseList) || CollectionUtil.isListNotEmpty(searchParam.drugList)){
                    overseasContainer.setVisibility(View.VISIBLE);
                    hasOverseasDrug = true;
                    if (CollectionUtil.isListNotEmpty(searchParam.diseaseList)) {
                        mOverseasDiseaseAdapter.addAll(searchParam.diseaseList);
                    }

                    if (CollectionUtil.isListNotEmpty(searchParam.drugList)) {
                        mOverseasDrugAdapter.addAll(searchParam.drugList);
                    }

                } else {
                    hasOverseasDrug = false;
                    overseasContainer.setVisibility(View.GONE);
                }
                // Diseases are split by type. Type 1 goes to diseaseType_one; type 0 goes to
                // diseaseType_zero, and its trade drugs are flattened into tradeDrugsList; any
                // other type is dropped. Top-level tradeDrugs are used only when diseases is
                // empty. For example, diseases [A type 0 with drugs x and y, B type 1] give
                // zero=[A], one=[B], trade=[x, y].
                if(CollectionUtil.isCollectionNotEmpty(searchParam.diseases)){
                    for (int i = 0; i < searchParam.diseases.size(); i++) {
                        DiseasesModel diseasesModel = searchParam.diseases.get(i);
						if (diseasesModel.diseaseType == 1) {
							diseaseType_one.add(diseasesModel);
                        } else if(diseasesModel.diseaseType == 0) {
							diseaseType_zero.add(diseasesModel);
                            if (CollectionUtil.isCollectionNotEmpty(diseasesModel.tradeDrugs)) {
                                for (int j = 0; j < diseasesModel.tradeDrugs.size(); j++) {
                                    TradeDrugsModel tradeDrugsModel = diseasesModel.tradeDrugs.get(j);
                                    tradeDrugsList.add(tradeDrugsModel);
                                }
                            }
                        }
					}
                } else if (CollectionUtil.isCollectionNotEmpty(searchParam.tradeDrugs)){
                    tradeDrugsList.addAll(searchParam.tradeDrugs);
                }
				// The spinner hides only after refreshAdapter has chosen the sections.
				refreshAdapter();
				progressBar.setVisibility(View.GONE);
			}

			public void onFail(String apiName, String rawResult, String optional) {
				// A failed reply for the current text shows the empty prompt; the result sections
				// stay as hideView left them.
				if (!searchStr.equals(getSearchKey())) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				ll_search_empty.setVisibility(View.VISIBLE);
			}

			// onError has no text check, so it hides the spinner even while a newer request is
			// still running.
			public void onError(String apiName) {
				progressBar.setVisibility(View.GONE);
				LogUtil.LogMsg(MediWikiSearchActivity.class, apiName);
			}
		});

	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		//有搜索词时进行搜索
		if(CommonUtil.isStringNotEmpty(getSearchKey())) {
			startSearch();//填充相关数据adapter
		} else {
			//关于搜索关键字的历史查询
			showHistorySearch();
		}
	}
	
	/**
	 * 创建侧滑按钮
	 * @return
	 */
	private SwipeMenuCreator getCreator() {
        // Builds each row's menu with a single delete button, 65 dp converted to pixels for the
        // current screen, with a title size of 16. Its position 0 is the index that
        // onMenuItemClick tests.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建删除按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.color._f43530);
                deleteItem.setWidth(DensityUtil.dip2px(MediWikiSearchActivity.this, 65));

                deleteItem.setTitle(getResources().getString(R.string.text_delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(getResources().getColor(R.color._f6f6f6));
                // 添加到menu对象中
                menu.addMenuItem(deleteItem);
            }
        };
        return creator;
    }
	
	/**
	 * 关于搜索关键字传递过来的处理
	 */
	private void getIntentP() {
		// Any exception while reading the extra is printed, and the box is left as it was.
		try {
			Intent intent = getIntent();
			// Without the extra, getStringExtra returns null, and TextView.setText then leaves the
			// box empty, so the watcher shows history.
			searchKey = intent.getStringExtra(EXTRA_SEARCH_KEY);
			// Setting the text fires the watcher, which runs the first search for a passed key.
			edt_search.setText(searchKey);
			edt_search.setSelection(edt_search.getText().toString().length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		iv_back = (ImageView)findViewById(R.id.iv_mediwiki_home_search_back);
		iv_scan = (ImageView)findViewById(R.id.iv_mediwiki_home_search);
		iv_delete = (RelativeLayout)findViewById(R.id.iv_mediwiki_home_search_delete);
		edt_search = (EditText)findViewById(R.id.edt_mediwiki_home_search_text);
		sv_search_scroll = (ScrollView)findViewById(R.id.sv_mediwiki_search_scroll);
		rl_search_history_container = (RelativeLayout)findViewById(R.id.rl_search_history_container);
		lv_history = (SwipeMenuListView) findViewById(R.id.lv_search_history);
		rl_search_autocomplete_container = (RelativeLayout)findViewById(R.id.rl_search_autocomplete_container);
		lv_search_autocomplete_disease = (NoScrollListView)findViewById(R.id.lv_search_autocomplete_disease);
		lv_search_autocomplete_tradedrugs = (NoScrollListView)findViewById(R.id.lv_search_autocomplete_tradedrugs);
		rl_disease_title = (RelativeLayout)findViewById(R.id.rl_mediwiki_search_disease_container);
		rl_tradeDrugs_title = (RelativeLayout)findViewById(R.id.rl_mediwiki_search_tradedrugs_container);
		ll_search_empty = (LinearLayout)findViewById(R.id.ll_mediwiki_home_search_empty);
		
		//一个疾病和商品联合的控件
		rl_disease_tradedrugs_container = (RelativeLayout)findViewById(R.id.rl_mediwiki_search_disease_tradedrugs_container);
		lv_disease_tradedrugs = (NoScrollListView)findViewById(R.id.lv_search_autocomplete_disease_tradedrugs);
		
		//进度条
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        overseasContainer  = findView(R.id.overseas_drug_container);
        overseasDiseaseLv = findView(R.id.overseas_drug_disease_list);
        overseasDrugLv = findView(R.id.overseas_drug_drug_list);

        mOverseasDiseaseAdapter = new MediWikiOverseasDiseaseAdapter(this);
        mOverseasDrugAdapter = new MediWikiOverseasDrugAdapter(this);

        overseasDiseaseLv.setAdapter(mOverseasDiseaseAdapter);
        overseasDrugLv.setAdapter(mOverseasDrugAdapter);

		// Each adapter is given one of the list fields. The code only clears and refills these
		// lists in place and then calls notifyDataSetChanged; it never reassigns them.
		diseaseAdapter = new MediWikiSearchDiseaseAdapter(this, diseaseType_zero);
		tradeDrugsAdapter = new MediWikiSearchTradeDrugsAdapter(this, tradeDrugsList);
		diseaseTypeAdapter = new MediWikiSearchDiseaseTypeAdapter(this, diseaseType_one);
		historyAdapter = new MediWikiSearchHistoryAdapter(this, historyList);
		lv_search_autocomplete_disease.setAdapter(diseaseAdapter);
		lv_search_autocomplete_tradedrugs.setAdapter(tradeDrugsAdapter);
		lv_disease_tradedrugs.setAdapter(diseaseTypeAdapter);
		lv_history.setAdapter(historyAdapter);
		ScreenUtil.changeStatusBarStyle(getWindow(), getResources().getColor(R.color.white), false);
		//聚焦到输入框并弹出键盘
		requestSoftKeyboard();
	}
	
	/**
	 * 判断搜索框中是否为空
	 */
	private boolean isSearchTextEmpty() {
		return edt_search.getText().toString().trim().isEmpty();
	}
	
	
	/**
	 * Notifies the three domestic adapters, then chooses sections from the list sizes. With both
	 * disease types present, only the empty prompt shows; with only type 1 diseases, the combined
	 * container shows; otherwise each title shows only when its list has items.
	 */
	private void refreshAdapter() {
		//通知适配器更新，跟新数据
		diseaseAdapter.notifyDataSetChanged();
		diseaseTypeAdapter.notifyDataSetChanged();
		tradeDrugsAdapter.notifyDataSetChanged();
		
        // The other sections stay hidden in this branch, as hideView in startSearch left them.
        if(CollectionUtil.isListNotEmpty(diseaseType_one) && CollectionUtil.isListNotEmpty(diseaseType_zero)) {
			ll_search_empty.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
            // When type 1 diseases exist, the disease and trade title sections are not touched and
            // keep the state hideView gave them.
            if(CollectionUtil.isListNotEmpty(diseaseType_one)) {
				rl_disease_tradedrugs_container.setVisibility(View.VISIBLE);
            } else {
                if(CollectionUtil.isListNotEmpty(diseaseType_zero)) {
					rl_disease_title.setVisibility(View.VISIBLE);
                } else {
					rl_disease_title.setVisibility(View.GONE);
				}
                if(CollectionUtil.isListNotEmpty(tradeDrugsList)) {
					rl_tradeDrugs_title.setVisibility(View.VISIBLE);
                } else {
					rl_tradeDrugs_title.setVisibility(View.GONE);
				}
			}
			// Shown first, then hidden again only when every domestic list is empty and no
			// overseas entries came back. For example, an empty reply shows the empty prompt,
			// while a reply holding only overseas drugs hides the prompt.
			rl_search_autocomplete_container.setVisibility(View.VISIBLE);
            if(CollectionUtil.isListEmpty(diseaseType_one)
                    && CollectionUtil.isListEmpty(diseaseType_zero)
                    && CollectionUtil.isListEmpty(tradeDrugsList)
                    && !hasOverseasDrug) {
				rl_search_autocomplete_container.setVisibility(View.GONE);
				ll_search_empty.setVisibility(View.VISIBLE);
			} else {
				ll_search_empty.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * 延迟弹出虚拟键盘
	 */
	private void requestSoftKeyboard() {
		// Focus is taken first so the delayed showSoftInput call has a focused box to open the
		// keyboard for.
		edt_search.setFocusableInTouchMode(true);
		edt_search.setFocusable(true);
		edt_search.requestFocus(); 
		
		//使用计时器,延时打开键盘
	    Timer timer = new Timer();  
	    // The keyboard is requested 498 milliseconds later on the Timer's own thread; cancel after
	    // that single run lets the thread end.
	    timer.schedule(new TimerTask() {  
	            @Override  
	            public void run() {  
	            	InputMethodManager inputManager = (InputMethodManager) edt_search.
	                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	            	inputManager.showSoftInput(edt_search, 0);
	            	timer.cancel();
	            }  
	        }, 
	    498);
	}
	
	/**
	 * 关于搜索关键字的历史查询
	 */
	private void showHistorySearch() {
		// Refilled from storage on each call; when storage returns nothing, the adapter is not
		// notified and the container's visibility is left unchanged.
		historyList.clear();
		historyList.addAll(MediWikiSearchHistoryManager.getMediWikiSearchHistory());
		if(CollectionUtil.isListNotEmpty(historyList)) {
			rl_search_history_container.setVisibility(View.VISIBLE);
			historyAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 返回搜索关键字
	 * @return
	 */
	public String getSearchKey() {
	    // The length checks, fillData's empty check and the reply text checks all compare against
	    // this value.
	    return StringUtils.getText(edt_search);
	}
	
	/**
	 * 隐藏空的view
	 */
	public void hideView() {
		// Resets every domestic result section and the spinner; overseasContainer and the history
		// container are not touched here.
		ll_search_empty.setVisibility(View.GONE);
		rl_search_autocomplete_container.setVisibility(View.GONE);
		rl_disease_tradedrugs_container.setVisibility(View.GONE);
		rl_tradeDrugs_title.setVisibility(View.GONE);
		rl_disease_title.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * 进行查询，并且填充adapter
	 */
	public void startSearch() {
		// Clears the views and lists first so nothing from the previous text shows while the new
		// request runs; autoComplete then turns the spinner back on.
		hideView();

		//清空
		tradeDrugsList.clear();
        diseaseType_one.clear();
		diseaseType_zero.clear();
		
		//自动匹配数据加载
		autoComplete(getSearchKey());//填充相关数据adapter
	}
}
