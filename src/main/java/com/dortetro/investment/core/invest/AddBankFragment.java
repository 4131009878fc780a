/*
 * Binds a bank card to the signed-in user through a form. initData starts the bank-code and city
 * loads on the presenter and shows a loading dialog, and showBankNamePicker and showAreaPicker
 * fill the two pickers from the presenter's lists. The code button checks the card, bank and
 * mobile fields and asks the presenter to send an SMS; the confirm button checks again and calls
 * bindCard. The presenter answers through onDataLoaded and onDataError, and onDataLoaded starts a
 * countdown whose ticks drive the code button through the CountDownListener methods.
 */
package com.dortetro.investment.core.invest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortetro.investment.R;
import com.dortetro.investment.annotation.LayoutInject;
import com.dortetro.investment.annotation.OnClick;
import com.dortetro.investment.annotation.ViewInject;
import com.dortetro.investment.core.BaseFragment;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.pay.BankCardBindPresenter;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.utils.AuthCodeCountDown;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.veldevo.api.model.user.IBankCode;

@LayoutInject(layout = R.layout.add_bank)
public class AddBankFragment extends BaseFragment implements DataListener, AuthCodeCountDown.CountDownListener{
    @ViewInject(id = R.id.add_bank_person_name)
    private TextView personName;
    @ViewInject(id = R.id.add_bank_number)
    private EditText cardNumber;
    @ViewInject(id = R.id.add_bank_name)
    private TextView bankName;
    @ViewInject(id = R.id.add_bank_address)
    private TextView bankAddress;
    @ViewInject(id = R.id.add_bank_branch)
    private EditText branchName;
    @ViewInject(id = R.id.add_bank_mobile)
    private EditText mobile;
    @ViewInject(id = R.id.add_bank_code)
    private EditText authCode;
    @ViewInject(id = R.id.add_bank_btn_code)
    private TextView authCodeButton;
    private com.bigkoo.pickerview.OptionsPickerView areaPicker;
    private com.bigkoo.pickerview.OptionsPickerView bankNamePicker;
    /**
     * Built with this fragment as its listener, so the presenter's results arrive in onDataLoaded
     * and onDataError below.
     */
    private BankCardBindPresenter presenter=new BankCardBindPresenter(this);
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // Both pickers start with no options; showBankNamePicker and showAreaPicker give them
        // their lists, and the select clicks only call show.
        areaPicker=new com.bigkoo.pickerview.OptionsPickerView(getActivity());
        bankNamePicker=new com.bigkoo.pickerview.OptionsPickerView(getActivity());
        personName.setText(UserSession.getInstance().getUser().getRealName());
        presenter.loadBankCodes();
        presenter.loadCities();
        // The dialog stays up until showAreaPicker, onDataLoaded or onDataError dismisses it.
        LoadingDialog.show(getActivity());
    }
    @OnClick(id = R.id.add_bank_ok)
    public void okClick(View view){
        AppUtils.hideKeyboard();
        if(TextUtils.isEmpty(cardNumber.getText().toString())){
            AppUtils.showToast("请输入银行卡号");
        }
        else  if(TextUtils.isEmpty(bankName.getText().toString())){
            AppUtils.showToast("请选择开户银行");
        }
        else  if(TextUtils.isEmpty(bankAddress.getText().toString())){
            AppUtils.showToast("请输入开户行地址");
        }
        else  if(TextUtils.isEmpty(authCode.getText().toString())){
            AppUtils.showToast("请输入验证码");
        }
        else {
            LoadingDialog.show(getActivity());
            presenter.bindCard(cardNumber.getText().toString(),authCode.getText().toString(),bankName.getText().toString(),branchName.getText().toString(),mobile.getText().toString());
        }
    }
    @OnClick(id = R.id.add_bank_btn_code)
    public void authCodeClick(View view){
        AppUtils.hideKeyboard();
        if(TextUtils.isEmpty(cardNumber.getText().toString())){
            AppUtils.showToast("请输入银行卡号");
        }
        else  if(TextUtils.isEmpty(bankName.getText().toString())){
            AppUtils.showToast("请选择开户银行");
        }
        else {
            if (TextUtils.isEmpty(mobile.getText().toString())){
                AppUtils.showToast("请输入手机号");
            }
            else {
                // look up the code of the selected bank, empty if none matches
                String bankCode="";
                // The bank's shown name must equal an IBankCode name exactly; the first match
                // wins.
                for (IBankCode code:presenter.getBankCodes()
                     ) {
                    if (code.getBankName().equals(bankName.getText().toString())){
                        bankCode=code.getBankCode();
                        break;
                    }
                }
                presenter.sendSms(bankCode,cardNumber.getText().toString(),mobile.getText().toString());
            }
        }
    }

    @OnClick(id = R.id.add_bank_select)
    public void bankNameSelectClick(View view){
        AppUtils.hideKeyboard();
        // Shows the picker only once the presenter holds at least one bank name, so before the
        // load finishes the click does nothing.
        if (presenter.getBankNames()!=null&&!presenter.getBankNames().isEmpty()) {
            bankNamePicker.show();
        }
    }
    @OnClick(id = R.id.add_bank_select_address)
    public void bankNameSelectAreaClick(View view){
        AppUtils.hideKeyboard();
        if (presenter.getCities()!=null&&!presenter.getCities().isEmpty()) {
            areaPicker.show();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        AppUtils.hideKeyboard();
        bankNamePicker.dismiss();
        areaPicker.dismiss();
    }

    @Override
    public boolean onBackPressed() {
        AppUtils.hideKeyboard();
        // A failure while dismissing is printed and ignored, so goBack still runs.
        try {
            bankNamePicker.dismiss();
            areaPicker.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.goBack();
        return true;
    }

    /**
     * Loads the bank names into a one-column picker that opens on the first entry. Picking one
     * copies the name into bankName, which okClick and authCodeClick read later. Does nothing
     * while the presenter has no names.
     */
    public void showBankNamePicker(){
        if (presenter.getBankNames()!=null){
            bankNamePicker.setPicker(presenter.getBankNames());
            bankNamePicker.setTitle("选择开户银行");
            bankNamePicker.setCyclic(false);
            bankNamePicker.setSelectOptions(0);
            bankNamePicker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    bankName.setText(presenter.getBankNames().get(options1));
                }
            });
        }
    }
    /**
     * Closes the loading dialog first, even when no cities are loaded. The three lists given to
     * setPicker must line up with getCities(), because the listener indexes both with the same
     * positions.
     */
    public void showAreaPicker(){
        LoadingDialog.dismiss();
        if (presenter.getCities()!=null){
            areaPicker.setPicker(presenter.getCityNames(),presenter.getDistricts(),presenter.getAreas(),true);
            areaPicker.setTitle("选择开户地址");
            areaPicker.setCyclic(false,false,false);
            areaPicker.setSelectOptions(0,0,0);
            areaPicker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    // The three indices walk the nested city tree. options1 picks a city, options2
                    // an entry in its list, and options3 an entry in that list. The ids go into
                    // province, city and country.
                    presenter.setProvinceId(presenter.getCities().get(options1).getCityId());
                    presenter.setCityId(presenter.getCities().get(options1).getList().get(options2).getCityId());
                    presenter.setCountryId(presenter.getCities().get(options1).getList().get(options2).getList().get(options3).getCityId());
                    // Joins the three names with single spaces. For example, indices (1, 0, 2)
                    // give cityNames[1], districts[1][0] and areas[1][0][2].
                    StringBuffer address=new StringBuffer().append(presenter.getCityNames().get(options1)).append(" ").append(presenter.getDistricts().get(options1).get(options2)).append(" ").append(presenter.getAreas().get(options1).get(options2).get(options3));
                    bankAddress.setText(address.toString());
                }
            });
        }
    }
    @Override
    public void onDataLoaded() {
        LoadingDialog.dismiss();
        new AuthCodeCountDown(60000,1000,this).start();
    }

    @Override
    public void onDataError() {
        LoadingDialog.dismiss();
    }

    @Override
    public void disableAuthButton() {
        // The button stays unclickable until enableAuthButton.
        authCodeButton.setClickable(false);
    }

    @Override
    public void enableAuthButton() {
        authCodeButton.setText("获取验证码");
        authCodeButton.setClickable(true);
    }

    @Override
    public void showCountdown(long time) {
        // Turns milliseconds into whole seconds by truncating and pads a single digit with a
        // leading zero. For example, 9500 becomes "09s" and 45000 becomes "45s".
        time=time/1000;
        if (time<10){
            authCodeButton.setText("0");
            authCodeButton.append(String.valueOf(time));
            authCodeButton.append("s");
        }
        else {
            authCodeButton.setText(String.valueOf(time));
            authCodeButton.append("s");
        }
    }
}
