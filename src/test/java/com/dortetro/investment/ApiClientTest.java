/*
 * Exercises the app's API request layer directly against the test server, using AppTest.call to
 * hand each static request method a callback and wait for its answer. The tests cover ending a
 * session, storing a bare Set-Cookie header, query encoding, skipping the cache when parameters
 * differ, listing categories, and looking up coupons by id. Tests that need the request client or
 * a session call launch() and loggedInUser() first, so those calls must come before any request.
 */
package com.dortetro.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.volley.NetworkResponse;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.request.NoOpResponseCallback;
import com.dortetro.investment.request.SessionStoreRequest;
import com.veldevo.api.model.product.ICategory;
import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.product.ICategoryRequest;
import com.veldevo.api.service.promo.UserCouponRequest;
import com.veldevo.api.service.user.IResCitysRequest;
import com.veldevo.api.service.user.ISmsCodeRequest;
import com.veldevo.api.service.user.IUserRequest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ApiClientTest extends AppTest {

    @Test
    public void findExitEndsTheSessionOnTheServer() {
        launch();
        loggedInUser();
        // findExit must answer with code "0". After that, findUserInfo must fail, because call
        // returns null only on error, which shows the server dropped the session. The local
        // session must also report logged out.
        assertEquals("0", call(cb -> IUserRequest.findExit(cb)).getCode());
        assertNull(call(cb -> IUserRequest.findUserInfo(cb)));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void aSetCookieWithoutAttributesIsKeptForLaterRequests() {
        // The anonymous subclass only supplies a response type. The null arguments do no harm
        // because parseNetworkResponse is invoked directly rather than through the queue.
        SessionStoreRequest request = new SessionStoreRequest(server.url(), null, null) {
            @Override
            protected Type getResponseType() {
                return Object.class;
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Set-Cookie", "token=abc");
        // parseNetworkResponse is not public, so it is reached by reflection. The header has no
        // attributes, and the session stores it as "token=abc;" with a trailing semicolon.
        ReflectionHelpers.callInstanceMethod(request, "parseNetworkResponse", ReflectionHelpers.ClassParameter
                .from(NetworkResponse.class, new NetworkResponse(200, "{}".getBytes(), headers)));
        assertEquals("token=abc;", UserSession.getInstance().getCookies());
    }

    @Test
    public void getValuesArriveAsSent_postsWithOtherParamsAreNotAnsweredFromTheCache() {
        launch();
        // The value holds a space, an ampersand, an equals sign, a non-ASCII character and a plus
        // sign. The server must read it back unchanged, so none of them may split the query or
        // turn into a space.
        call(cb -> IResCitysRequest.findQueryCitysByCityVersion("v 1&x=中+", cb));
        assertEquals("v 1&x=中+", server.lastParams("/user/irescitys/search/findQueryCitysByCityVersion").get("cityVersion"));

        call(cb -> ISmsCodeRequest.sendSms("13700000001", "REGISTER", cb));
        // The first sendSms has been answered and cached. This second one, for another mobile,
        // uses a no-op callback that would accept a cached answer. The server recording a code for
        // this number shows that a cache entry made with other parameters is not reused.
        ISmsCodeRequest.sendSms("13700000002", "REGISTER", new NoOpResponseCallback());
        waitFor(() -> server.lastSmsCode("13700000002") != null);
    }

    @Test
    public void findSearchCategoriesListsTheCategories() {
        launch();
        ResponseResult<?> result = call(cb -> ICategoryRequest.findSearchCategories(cb));
        // The server's category list has four entries, and the second one (index 1) is checked by
        // id and name.
        assertEquals(4, result.getData().getList().size());
        ICategory category = (ICategory) result.getData().getList().get(1);
        assertEquals(Integer.valueOf(2), category.getCategoryId());
        assertEquals("定期", category.getName());
    }

    @Test
    public void findByUserCouponIdGivesThatCoupon_anotherIdIsRefused() {
        launch();
        loggedInUser();
        Integer userId = UserSession.getInstance().getUser().getUserId();
        // The first coupon the user can show supplies an id the server knows. Looking up 99999
        // instead yields the code "PR00004" rather than the coupon.
        UserCoupon gift = (UserCoupon) call(cb -> UserCouponRequest.findAllCanShowLuckeyMoneyByUserId(userId, cb))
                .getData().getList().get(0);
        UserCoupon found = (UserCoupon) call(cb -> UserCouponRequest.findByUserCouponId(gift.getUserCouponId(), cb))
                .getData().getList().get(0);
        assertEquals(gift.getUserCouponId(), found.getUserCouponId());
        assertEquals(gift.getCouponName(), found.getCouponName());
        assertEquals("PR00004", call(cb -> UserCouponRequest.findByUserCouponId(99999, cb)).getCode());
    }
}
