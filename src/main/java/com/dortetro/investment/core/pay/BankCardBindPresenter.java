/*
 * Drives the add-bank-card screen: it sends the SMS code, binds the card with the chosen region
 * ids, and loads the bank-name and region lists that the view's pickers show. Region data is
 * versioned. The constructor restores the last version and response from CacheManager, and
 * loadCities sends that version to the server. A non-empty reply replaces the data and caches it
 * again. An empty or non-"0" reply falls back to the held copy or, without one, to the bundled
 * "city" asset. Every path that has region data flattens it in buildCityLists before calling
 * showAreaPicker, so the picker lists are filled when it opens.
 */
package com.dortetro.investment.core.pay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.core.BaseResponseCallback;
import com.dortetro.investment.core.DataListener;
import com.dortetro.investment.core.invest.AddBankFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.utils.AppUtils;
import com.veldevo.api.model.user.IBankCode;
import com.veldevo.api.model.user.ICity;
import com.veldevo.api.model.user.IResCitys;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.IBankCardRequest;
import com.veldevo.api.service.user.IBankCodeRequest;
import com.veldevo.api.service.user.IResCitysRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BankCardBindPresenter extends BaseResponseCallback {
    private AddBankFragment view;
    /**
     * Ids of the chosen region at three levels. They are only stored here and sent with bindCard,
     * and stay 0 until the setters are called.
     */
    private int provinceId;
    private int cityId;
    private int countryId;

    // for city parser
    private List<ICity> cities = new ArrayList<ICity>();
    /**
     * cityNames, districts and areas are parallel lists rebuilt by buildCityLists.
     * districts.get(i) holds the names under cityNames.get(i), and areas.get(i).get(j) holds the
     * names under districts.get(i).get(j).
     */
    private ArrayList<String> cityNames = new ArrayList<String>();
    private ArrayList<ArrayList<String>> districts = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * The whole last region response, kept so applyCachedCities can rebuild the lists from it and
     * so it can be written to the cache as one object.
     */
    private ResponseResult<IResCitys> cityResult;
    // bank codes
    private List<IBankCode> bankCodes;
    /**
     * Names in the same order as bankCodes, so a position chosen in the bank picker indexes the
     * matching IBankCode.
     */
    private ArrayList<String> bankNames = new ArrayList<String>();
    /**
     * Version sent with loadCities; it is replaced by the server's or the asset's version whenever
     * new region data is applied.
     */
    private String bankVersion = "1"; // first version
    public BankCardBindPresenter(DataListener listener) {
        super(listener);
        view = (AddBankFragment) listener;

        // The version and the response are cached together, so a stored version is taken to mean a
        // stored response. When no version was stored, the default is put back because the read
        // can leave the field null or empty.
        bankVersion = CacheManager.getInstance().getString("bankVersion");
        if (!TextUtils.isEmpty(bankVersion)) {
            // The cast is unchecked; the object is whatever loadCities or applyCachedCities last
            // stored under "cityInfo".
            cityResult = (ResponseResult<IResCitys>) CacheManager.getInstance().getObject("cityInfo");
        } else {
            bankVersion = "1"; // first version
        }
    }


    public void sendSms(String bankCode, String cardNo, String mobile) {
        // On code "0" the view moves on through onDataLoaded. Any other code, or a network error,
        // shows a toast, reports onDataError and closes the loading state.
        IBankCardRequest.sendSms(bankCode, cardNo, mobile, new ResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> tResponseResult) {
                if (tResponseResult.getCode().equals("0")) {
                    AppUtils.showToast(tResponseResult.getMessage());
                    view.onDataLoaded();
                } else {
                    AppUtils.showToast(tResponseResult.getMessage());
                    view.onDataError();
                    view.hideLoading();
                }
            }

            @Override
            public void error(ResponseError error) {
                AppUtils.showToast("网络连接失败");
                view.onDataError();
                view.hideLoading();
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
        });
    }

    /**
     * 绑定银行卡
     *
     * @param cardNo 银行卡号
     */
    public void bindCard(String cardNo, String smsCode, String bankName, String bankBranch, String mobile) {
        IBankCardRequest.bind(cardNo, smsCode, bankName, bankBranch, mobile, provinceId, cityId, countryId, new ResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> tResponseResult) {
                // The in-memory session user is marked as bound before the screen closes, so it
                // reflects the new card without another request.
                if (tResponseResult.getCode().equals("0")) {
                    // update local auth status
                    UserSession.getInstance().getUser().setAuthStatus("BANK");
                    AppUtils.goBack();
                }
                // Loading is closed and the server message is shown whatever the code, so a
                // rejected binding stays on this screen with its reason.
                view.hideLoading();
                AppUtils.showToast(tResponseResult.getMessage());
            }

            @Override
            public void error(ResponseError error) {
                AppUtils.showToast("网络连接失败");
                view.hideLoading();
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
        });
    }

    public void loadBankCodes() {
        IBankCodeRequest.findQueryBankCodes(new ResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> tResponseResult) {
                if (tResponseResult.getCode().equals("0")) {
                    // A "0" reply with no data, no list or an empty list only shows the message;
                    // the bank picker is not opened.
                    if (tResponseResult.getData() == null || tResponseResult.getData().getList() == null || tResponseResult.getData().getList().isEmpty()) {
                        AppUtils.showToast(tResponseResult.getMessage());
                    } else {
                        bankCodes = (List<IBankCode>) tResponseResult.getData().getList();
                        // Clearing first stops bankNames from growing on repeated loads and keeps
                        // it index-aligned with the new bankCodes.
                        bankNames.clear();
                        for (IBankCode bankInfo : bankCodes) {
                            bankNames.add(bankInfo.getBankName());
                        }
                        view.showBankNamePicker();
                    }
                } else {
                    AppUtils.showToast(tResponseResult.getMessage());
                }
            }

            @Override
            public void error(ResponseError error) {

            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
        });
    }

    public void loadCities() {
        IResCitysRequest.findQueryCitysByCityVersion(bankVersion, new ResponseCallback() {
            @Override
            public <T> void sucess(Type type, ResponseResult<T> tResponseResult) {
                if (tResponseResult.getCode().equals("0")) {
                    // An empty list here is treated as no newer region data for the bankVersion
                    // that was sent, so the locally held copy is used.
                    if (tResponseResult.getData() == null || tResponseResult.getData().getList() == null || tResponseResult.getData().getList().isEmpty()) {
                        applyCachedCities(type);
                        AppUtils.showToast(tResponseResult.getMessage());
                    } else {
                        // Only the first element is read; its version and nested list carry the
                        // whole region tree.
                        IResCitys res = (IResCitys) tResponseResult.getData().getList().get(0);
                        if (res == null || res.getList().isEmpty()) {
                            applyCachedCities(type);
                        } else {
                            // The version and the full response are stored together, so the next
                            // session sends this version and can rebuild from the cached response
                            // when the reply is empty.
                            bankVersion = res.getVersion();
                            cityResult = (ResponseResult<IResCitys>) tResponseResult;
                            // save result to cache
                            CacheManager.getInstance().putString("bankVersion", bankVersion);
                            CacheManager.getInstance().putObject("cityInfo", cityResult);
                            // fill city data
                            buildCityLists(res.getList());
                            // show area picker
                            view.showAreaPicker();
                        }
                    }
                } else {
                    // A rejected reply still gets region data from the local copy before its
                    // message is shown.
                    applyCachedCities(type);
                    AppUtils.showToast(tResponseResult.getMessage());
                }
            }

            // A network error does not fall back to the cached or bundled city list. Only a reply
            // that arrives triggers that fallback. The error still closes the loading dialog.
            @Override
            public void error(ResponseError error) {
                view.onDataError();
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
        });
    }

    /**
     * Uses the in-memory response first, which the constructor may have filled from the cache.
     * Only when that is absent or empty is the bundled asset parsed. The type passed in is the
     * callback's response type, so Gson builds the same ResponseResult shape the server returns.
     */
    private void applyCachedCities(Type type) {
        if (cityResult != null && cityResult.getData() != null && cityResult.getData().getList() != null && !cityResult.getData().getList().isEmpty()) {
            // from cache
            IResCitys res = cityResult.getData().getList().get(0);
            bankVersion = res.getVersion();
            // fill city data
            buildCityLists(res.getList());
            // show area picker
            view.showAreaPicker();
        } else {
            // from file
            Gson gson = new Gson();
            try {
                cityResult = new ResponseResult<IResCitys>();
                // If reading, parsing or indexing the asset data throws, the catch only prints the
                // trace. No picker opens and nothing is written to the cache.
                cityResult = gson.fromJson(AppUtils.readAsset("city"), type);
                IResCitys res = cityResult.getData().getList().get(0);
                bankVersion = res.getVersion();
                // save into cache
                CacheManager.getInstance().putString("bankVersion", bankVersion);
                CacheManager.getInstance().putObject("cityInfo", cityResult);
                // fill city data
                buildCityLists(res.getList());
                // show area picker
                view.showAreaPicker();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flattens the three-level ICity tree into the parallel picker lists. For one top node A with
     * children X (areas p, q) and Y (area r), the result is cityNames [A], districts [[X, Y]] and
     * areas [[[p, q], [r]]]. Each top and second-level node must have a non-null getList, or a
     * NullPointerException stops the build part way through.
     */
    private void buildCityLists(List<ICity> mcities) {
        this.cities = mcities;
        // The lists are cleared rather than replaced because the getters return these same
        // instances, so a caller holding one sees the new contents.
        cityNames.clear();
        districts.clear();
        areas.clear();

        int cityLength = cities.size();
        for (int i = 0; i < cityLength; i++) {
            ICity city = cities.get(i);
            cityNames.add(city.getName());

            int districtLength = city.getList().size();
            ArrayList<String> districtNames = new ArrayList<String>();
            ArrayList<ArrayList<String>> districtAreas = new ArrayList<ArrayList<String>>();
            for (int j = 0; j < districtLength; j++) {
                ICity district = city.getList().get(j);
                districtNames.add(district.getName());

                int areaLength = district.getList().size();
                ArrayList<String> areaNames = new ArrayList<String>();
                for (int k = 0; k < areaLength; k++) {
                    areaNames.add(district.getList().get(k).getName());
                }
                districtAreas.add(areaNames);
            }
            districts.add(districtNames);
            areas.add(districtAreas);
        }
    }


    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<ArrayList<ArrayList<String>>> areas) {
        this.areas = areas;
    }

    public ArrayList<ArrayList<String>> getDistricts() {
        return districts;
    }

    public void setDistricts(ArrayList<ArrayList<String>> districts) {
        this.districts = districts;
    }

    public ArrayList<String> getCityNames() {
        return cityNames;
    }

    public void setCityNames(ArrayList<String> cityNames) {
        this.cityNames = cityNames;
    }


    public List<ICity> getCities() {
        return cities;
    }

    public void setCities(List<ICity> cities) {
        this.cities = cities;
    }

    public List<IBankCode> getBankCodes() {
        return bankCodes;
    }

    public void setBankCodes(List<IBankCode> bankCodes) {
        this.bankCodes = bankCodes;
    }

    public ArrayList<String> getBankNames() {
        return bankNames;
    }

    public void setBankNames(ArrayList<String> bankNames) {
        this.bankNames = bankNames;
    }
}
