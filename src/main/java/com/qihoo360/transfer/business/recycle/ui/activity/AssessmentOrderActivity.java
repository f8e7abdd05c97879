/*
 * Collects the recycle order: phone number, salesperson, pay type, bank, account holder and
 * account number. On submit it checks these one after another and stops at the first failure with
 * a toast. Accepted values go into RecycleSession, and from those it builds a JSON payload that
 * OrderSubmitTask sends while a loading dialog shows. The static helpers let the listener and task
 * classes in this package hide the dialog, switch pay-type views or open the completed screen. The
 * static instance lets the completed screen close this form.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.norrinix.util.NetworkUtils;
import com.qihoo360.transfer.business.recycle.model.CategoryList;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.ui.view.LoadingDialog;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Order form for phone number, salesperson, pay type, bank and account holder. The inputs are
 * mirrored into the RecycleSession singleton on pause and restored from it on resume.
 */
public class AssessmentOrderActivity extends Activity implements View.OnClickListener {

    private LUINavigationBar navigationBar;
    private EditText orderIdInput;
    private ListView listView;
    ImageItemAdapter adapter;
    TextView selectedText;
    private Button submitButton;
    
    /**
     * Set in onCreate. onDestroy clears it only when it still points to this object, so an older
     * instance being destroyed cannot clear a newer one.
     */
    private static AssessmentOrderActivity instance;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.assessment_order);
		instance = this;
        navigationBar = (LUINavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getResources().getString(R.string.assessment_order));
        navigationBar.setBackgroundColor(getResources().getColor(R.color.night_background_color_2));
        navigationBar.setLeftButtonIcon();
        navigationBar.showLeftButton();
        navigationBar.setNavigationListener(new OrderFinishListener(this));
        orderIdInput = (EditText)findViewById(R.id.order_id_input);
        listView = (ListView)findViewById(R.id.list_merchants_selbutton);
        // Rows come from CategoryList. selectedIndex indexes this adapter's labels when the pay
        // type is saved on submit.
        adapter = new ImageItemAdapter(this, this, new CategoryList(this).getCategories());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        findViewById(R.id.select_button).setOnClickListener(this);
        selectedText = (TextView)findViewById(R.id.selected_text);
        submitButton = (Button)findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        // The select_bankName label shows the session's model name, except when the session sort
        // order is 0, where the device model is used. A null or empty name also falls back to the
        // device model.
        String lastOrderId = RecycleSession.getInstance().getModelName();
        if (RecycleSession.getInstance().getSortOrder() == 0) {
        	lastOrderId = ServiceLocator.getDeviceInfoProvider(this).getDeviceInfo().getModel();
        }
        
       
        if (lastOrderId!=null &&!"".equals(lastOrderId))
        	((TextView)findViewById(R.id.select_bankName)).setText(lastOrderId);
        else
        	((TextView)findViewById(R.id.select_bankName)).setText(ServiceLocator.getDeviceInfoProvider(this).getDeviceInfo().getModel());
        // The price row is filled only when the session holds a price, inserted into the
        // order_price format string.
        String lastPrice = RecycleSession.getInstance().getPrice();
        if (lastPrice != null) {
        	((TextView)findViewById(R.id.price_text)).setText(String.format(getString(R.string.order_price), lastPrice));
        }
        // These fields are declared after onCreate but assigned here, before onResume first reads
        // bankLayout, infoText and pickerLayout.
        accountInput = (EditText)findViewById(R.id.account_input);
        findViewById(R.id.pay_type_item).setOnClickListener(this);
        infoText = (TextView)findViewById(R.id.info_text);
        infoText.setOnClickListener(new OpenProvinceSelectorListener(this));
        bankLayout = (RelativeLayout)findViewById(R.id.pay_info_item);
        pickerLayout = (RelativeLayout)findViewById(R.id.select_button);
        nameInput = (EditText)findViewById(R.id.name_input);
        salerInput = (EditText)findViewById(R.id.saler_input);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
	}
	RelativeLayout pickerLayout;
    RelativeLayout bankLayout;
    /**
     * Set true in onResume when the stored pay type equals the literal that submit also checks.
     * While true, the bank row is hidden and the bank check and digit rule on the account are
     * skipped.
     */
    boolean alipay = false;
    private EditText accountInput;
    private TextView infoText;
    private EditText nameInput;
    private EditText salerInput;
    private LoadingDialog loadingDialog = null;
    /**
     * Called from AssessmentOrderCompletedActivity.onCreate so this form does not stay beneath the
     * completed screen.
     */
    public static void closeActivity() {
        if (instance != null) {
            instance.finish();
        }
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.submit_button:
			// Without a network nothing is validated or stored, and only the toast is shown.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.prompt_no_network, Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in this order: phone, salesperson, pay type chosen, bank (only when not
			// alipay), holder, account. Each branch is nested under the one before, so only the
			// first failing check shows its toast.
			boolean flag = true;
			if ((orderIdInput.getText() == null)||TextUtils.isEmpty(orderIdInput.getText().toString().trim())) {
				Toast.makeText(this, R.string.order_id_hint, Toast.LENGTH_SHORT).show();
				flag = false;
			} else  {
				String orderId = orderIdInput.getText().toString().trim();
				if (!StringUtil.isPhone(orderId)) {
					Toast.makeText(this, R.string.order_id_invalid, Toast.LENGTH_SHORT).show();
					flag = false;
				} else {
					// The phone number is stored as soon as it is valid, even if a later check
					// fails.
					RecycleSession.getInstance().setTel(orderId);	
				}
			}
			if (flag) {
				String salername = salerInput.getText().toString().trim();
				if (salername.equalsIgnoreCase("")) {
					Toast.makeText(this, R.string.input_saler, Toast.LENGTH_SHORT).show();
					flag = false;
				} else {
					RecycleSession.getInstance().setSalerName(salername);
					
					// This local shadows the nameInput field but finds the same view by id.
					EditText nameInput = (EditText)findViewById(R.id.name_input);
					// -1 is the "nothing chosen" value that selectedIndex starts with.
					if (selectedIndex < 0) {
						Toast.makeText(this, R.string.pick_pay_type, Toast.LENGTH_SHORT).show();
						flag = false;
					} else if ((!alipay)&&("".equals(RecycleSession.getInstance().getModelName())||"".equals(RecycleSession.getInstance().getModelAlias()))) {
						Toast.makeText(this, R.string.input_bankname, Toast.LENGTH_SHORT).show();
						flag = false;
					} else if ((nameInput.getText() == null)||TextUtils.isEmpty(nameInput.getText().toString().trim())) {
						Toast.makeText(this, R.string.input_holder, Toast.LENGTH_SHORT).show();
						flag = false;
					} else if ((accountInput.getText() == null)||TextUtils.isEmpty(accountInput.getText().toString().trim())) {
						Toast.makeText(this, R.string.input_payaccount, Toast.LENGTH_SHORT).show();
						flag = false;
					} else {		
						String holder = nameInput.getText().toString().trim();
						String account = accountInput.getText().toString().trim();
						// The pay type and holder are saved before the account is checked, so a
						// rejected account still leaves them in the session.
						RecycleSession.getInstance().setPayType(adapter.getLabel(selectedIndex));
						RecycleSession.getInstance().setAccountHolder(holder);
						if (!alipay) {
							// The account must be only digits and at least 15 characters long. For
							// example, 16 digits pass, while 14 digits, or 16 characters with a
							// space, fail. The empty case was already rejected above.
							Pattern pattern = Pattern.compile("^[0-9]*$");  
							if ((!pattern.matcher(account).matches())||(account.length() < 15)) {
								Toast.makeText(this, R.string.pay_account_invalid, Toast.LENGTH_SHORT).show();
								flag = false;
							} else {
								RecycleSession.getInstance().setPayAccount(account);
							}
						} else {
							boolean invalidAlipay = false;
							// With alipay set, an account for this pay type must pass
							// StringUtil.isPhone or match the address pattern below. Any other pay
							// type accepts any non-empty account.
							if ((RecycleSession.getInstance().getPayType().equals("支付宝"))) {
								if (StringUtil.isPhone(account)) {
									RecycleSession.getInstance().setPayAccount(account);
								} else {
									String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
									Pattern regex = Pattern.compile(check);  
									if (!regex.matcher(account).matches()) {
										invalidAlipay = true;
									} else {
										RecycleSession.getInstance().setPayAccount(account);
									}
								}
							} else {
								RecycleSession.getInstance().setPayAccount(account);
							}
							
							if (invalidAlipay) {
								Toast.makeText(this, R.string.alipay_account_invalid, Toast.LENGTH_SHORT).show();
								flag = false;		
							}
						}
					}
				}
			}						
				
			// The payload is read back from the session, not from the inputs. pay_channel joins
			// pay type, model name and alias with "|", for example "T|N|A". String.valueOf turns a
			// null pay type into "null".
			if (flag) {
				JSONObject params = new JSONObject();
				try {
					params.put("assess_key", RecycleSession.getInstance().getAssessKey());
					params.put("tel", RecycleSession.getInstance().getTel());
					params.put("saler_name", RecycleSession.getInstance().getSalerName());
					params.put("pay_channel", new StringBuilder(String.valueOf(RecycleSession.getInstance().getPayType())).append("|").append(RecycleSession.getInstance().getModelName()).append("|").append(RecycleSession.getInstance().getModelAlias()).toString());
					params.put("pay_account", RecycleSession.getInstance().getPayAccount());
					params.put("account_holder", RecycleSession.getInstance().getAccountHolder());
					String pushParams = params.toString();
					// Any task still held from an earlier submit is cancelled and dropped, so only
					// one submission is tracked at a time.
					if(submitTask != null){
						submitTask.cancel(true);
						submitTask = null;
					}
					showLoading(true);
					submitTask = new OrderSubmitTask(this);
					submitTask.execute(new String[]{pushParams.toString()});
				} catch (Exception e) {
				}
			}
			break;
		case R.id.select_button:
			// The list opened here is hidden again through hidePayTypeList.
			findViewById(R.id.select_types_list).setVisibility(View.VISIBLE);
			break;
		}
	}
	/** 提交订单 */
	private OrderSubmitTask submitTask;
	/**
	 * A null dialog is skipped both ways, so calling this from onDestroy after the dialog is gone
	 * does no harm.
	 */
	final void showLoading(boolean show) {
		if (show) {
		    if (loadingDialog != null) {
		        loadingDialog.show();
		        loadingDialog.startLoading();
		    }
		} else {
		    if (loadingDialog != null) {
		        loadingDialog.dismiss();
		    }
		}
	
	}

	static void hideLoading(AssessmentOrderActivity activity) {
		activity.showLoading(false);
	}

	/**
	 * Both prices go to the completed screen, which shows orderPrice and compares it with
	 * firstPrice to choose its detail block. CLEAR_TOP and finish take this form out of the task.
	 */
	static void startCompletedActivity(AssessmentOrderActivity activity, int firstPrice, int orderPrice) {
		Intent intent = new Intent(activity, AssessmentOrderCompletedActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("firstPrice", firstPrice);
		intent.putExtra("orderPrice", orderPrice);
		activity.startActivity(intent);
		activity.finish();
		if (!TransferApplication.useSlideAnimation)
			activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		else
			activity.overridePendingTransition(R.anim.up_to_done, R.anim.done_no_animation);
	}

	static void hidePayTypeList(AssessmentOrderActivity activity) {
		activity.findViewById(R.id.select_types_list).setVisibility(View.GONE);
	}

	/**
	 * An empty pay type hides the detail panel and shows the pick button again. Any other value
	 * shows the detail panel. This does not change selectedIndex or alipay.
	 */
	static void onPayTypeSelected(AssessmentOrderActivity activity, String payType) {
		activity.selectedText.setText(payType);
		RecycleSession.getInstance().setPayType(payType);
		if (!TextUtils.isEmpty(payType)) {
			activity.showPayInfo();
		} else {
			View view = activity.findViewById(R.id.pay_type_detail);
			if (view.getVisibility() == View.VISIBLE) view.setVisibility(View.GONE);
			activity.findViewById(R.id.show_pick_button).setVisibility(View.VISIBLE);
		}
	}

    final void showPayInfo() {
        View view = findViewById(R.id.show_pick_button);
        if (view.getVisibility() == View.VISIBLE) view.setVisibility(View.GONE);
        findViewById(R.id.pay_type_detail).setVisibility(View.VISIBLE);
    }
	@Override
	protected void onPause() {
		// Raw, untrimmed text is stored so that onResume can restore exactly what was typed.
		RecycleSession.getInstance().setTel(orderIdInput.getText().toString());
		RecycleSession.getInstance().setAccountHolder(((EditText)findViewById(R.id.name_input)).getText().toString());
		RecycleSession.getInstance().setPayAccount(((EditText)findViewById(R.id.account_input)).getText().toString());
		RecycleSession.getInstance().setSalerName(((EditText)findViewById(R.id.saler_input)).getText().toString());
		
		// The stored name comes from the pay_types resource array at selectedIndex, not from the
		// adapter labels that submit uses.
		if (selectedIndex != -1) {
			RecycleSession.getInstance().setPayType(this.getResources().getStringArray(R.array.pay_types)[selectedIndex]);
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		if (submitTask != null) {
			submitTask.cancel(true);
			submitTask = null;
		}
		showLoading(false);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The session is reloaded before its values are copied back into the inputs.
		RecycleSession.getInstance().reload();
		pickerLayout.setVisibility(View.VISIBLE);
		orderIdInput.setText(RecycleSession.getInstance().getTel());
		((EditText)findViewById(R.id.saler_input)).setText(RecycleSession.getInstance().getSalerName());
		((EditText)findViewById(R.id.account_input)).setText(RecycleSession.getInstance().getPayAccount());
		((EditText)findViewById(R.id.name_input)).setText(RecycleSession.getInstance().getAccountHolder());
		// The stored name is looked up in pay_types. For example, a match at names[2] gives
		// selectedIndex 2, and a name found nowhere leaves i equal to names.length, which then
		// becomes 0.
		String payType = RecycleSession.getInstance().getPayType();
		if (!payType.equalsIgnoreCase("")) {
			if (payType.equalsIgnoreCase("支付宝")) {
				alipay = true;
			}
			int i = 0;
			String typeName = RecycleSession.getInstance().getPayType();
			String[] names = this.getResources().getStringArray(R.array.pay_types);
			for (i = 0; i < names.length; i++) {
				if (typeName.equals(names[i]))
					break;
			}
			// an unknown pay type falls back to the first entry
			if (i >= names.length) {
				i = 0;
			}
			selectedIndex = i;
			selectedText.setText(RecycleSession.getInstance().getPayType());
			showPayInfo();
		}
		// Bank details apply only to non-alipay pay types.
		if (alipay) {
			bankLayout.setVisibility(View.GONE);
		} else {
			bankLayout.setVisibility(View.VISIBLE);
		}
		// Shows "name,alias" once both session values are set, otherwise the prompt to pick one.
		if ("".equals(RecycleSession.getInstance().getModelName())||"".equals(RecycleSession.getInstance().getModelAlias())) {
			infoText.setText(R.string.click_to_select);
		} else {
			infoText.setText(new StringBuilder(String.valueOf(RecycleSession.getInstance().getModelName())).append(",").append(RecycleSession.getInstance().getModelAlias()).toString());
		}
	}
	/**
	 * -1 until a pay type is restored in onResume or set by the item click listener.
	 */
	int selectedIndex = -1;
	/**
	 * Field initializers run when the object is built, before onCreate, so this listener exists by
	 * the time onCreate attaches it to listView.
	 */
	private android.widget.AdapterView.OnItemClickListener itemClickListener = new OrderItemClickListener(this);
	

}
