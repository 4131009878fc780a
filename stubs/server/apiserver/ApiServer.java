// Stand-in for the app's backend (its server can't be had): serves the 40 paths of com.veldevo.api.service with
// in-memory state seeded from seed.json, plus the banner images (/img/), the APK (/apk/) and the web pages (/page/).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veldevo.api.model.index.Home;
import com.veldevo.api.model.index.Version;
import com.veldevo.api.model.product.IProRecord;
import com.veldevo.api.model.product.IProduct;
import com.veldevo.api.model.promo.Adv;
import com.veldevo.api.model.promo.PromoActivity;
import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.model.promo.UserSignDateInfo;
import com.veldevo.api.model.promo.UserSigned;
import com.veldevo.api.model.trade.Order;
import com.veldevo.api.model.trade.PayInfo;
import com.veldevo.api.model.trade.Payment;
import com.veldevo.api.model.trade.Quota;
import com.veldevo.api.model.trade.Transaction;
import com.veldevo.api.model.user.IBankCard;
import com.veldevo.api.model.user.IBankCardList;
import com.veldevo.api.model.user.IBankCode;
import com.veldevo.api.model.user.ICity;
import com.veldevo.api.model.user.IRegisterUser;
import com.veldevo.api.model.user.IResCitys;
import com.veldevo.api.model.user.IUser;
import com.veldevo.api.request.base.ResponseListDataResult;
import com.veldevo.api.request.base.ResponseResult;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * 应用后台的本地替身。start(port) 在 127.0.0.1 上启动，url() 即应用的服务器地址
 */
public class ApiServer {

    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static final long DAY = 24 * 3600 * 1000L;
    private static final byte[] APK = "PK\u0003\u0004 stand-in apk".getBytes(StandardCharsets.ISO_8859_1);

    private final HttpServer http;
    private final String url;
    private final State.Seed seed;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Random random = new SecureRandom();

    private final Map<Integer, State.Product> products = new LinkedHashMap<Integer, State.Product>();
    private final List<State.User> users = new ArrayList<State.User>();
    private final Map<String, State.User> sessions = new HashMap<String, State.User>();//token -> 用户
    private final Map<Integer, State.Order> orders = new HashMap<Integer, State.Order>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();//"类型:手机号" -> 验证码
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final List<State.Feedback> feedback = new ArrayList<State.Feedback>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
    private final Map<String, String> lastCookies = new HashMap<String, String>();
    private final Set<String> emptyOnce = new HashSet<String>();
    private String newestVersion;
    private int nextId = 1;

    private interface Action {
        Reply run(Map<String, String> p, State.User user);
    }

    private static class Route {
        final boolean login;
        final Action action;

        Route(boolean login, Action action) {
            this.login = login;
            this.action = action;
        }
    }

    private static class Reply {
        String code;
        String message;
        List<?> list;
        long totalPages;
        String cookie;
    }

    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer listening at " + server.url());
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("/apiserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, State.Seed.class);
        }
        for (Adv adv : seed.banners) {
            adv.setDestUrl(url + adv.getDestUrl());
            adv.setPicUrl(url + adv.getPicUrl());
        }
        for (PromoActivity activity : seed.activities) {
            activity.setImgUrl(url + activity.getImgUrl());
            activity.setJumpUrl(url + activity.getJumpUrl());
        }
        seed.invite.setWapUrl(url + seed.invite.getWapUrl());
        newestVersion = seed.version.version;
        long today = today();
        for (State.Product x : seed.products) {
            long join = today + x.joinInDays * DAY;
            long end = join + x.raiseDays * DAY;
            x.joinUnix = join / 1000;
            x.endUnix = x.raiseDays > 0 ? end / 1000 : 0;
            x.startDate = new Date((x.raiseDays > 0 ? end : today) + DAY);
            x.dueDate = new Date(x.startDate.getTime() + x.financialPeriodDay * DAY);
            products.put(x.productId, x);
        }
        addRoutes();
        http.createContext("/", this::handle);
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- 测试读取用 ----

    /**
     * 该路径最近一次请求的参数(含签名字段)，没有请求过为 null
     */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    public synchronized String lastCookie(String path) {
        return lastCookies.get(path);
    }

    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    public synchronized State.User user(String mobile) {
        return userByMobile(mobile);
    }

    public synchronized State.Product product(int productId) {
        return products.get(productId);
    }

    public synchronized List<State.Feedback> feedback() {
        return new ArrayList<State.Feedback>(feedback);
    }

    public synchronized void setNewestVersion(String version) {
        newestVersion = version;
    }

    public synchronized List<Adv> banners() {
        return seed.banners;
    }

    /**
     * 首页广告；为 null 时首页不带 bannerList
     */
    public synchronized void setBanners(List<Adv> banners) {
        seed.banners = banners;
    }

    /**
     * 该路径的下一次应答为成功但列表为空
     */
    public synchronized void answerEmptyOnce(String path) {
        emptyOnce.add(path);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/page/")) {
                String name = path.substring(6);
                InputStream in = name.contains("/") || name.contains("..") ? null : ApiServer.class.getResourceAsStream("/apiserver/page/" + name);
                if (in == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=UTF-8", readAll(in));
                }
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                parse(ex.getRequestURI().getRawQuery(), params);
                if ("POST".equals(ex.getRequestMethod())) {
                    parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
                }
                List<String> cookies = ex.getRequestHeaders().get("Cookie");
                String cookie = cookies == null ? null : String.join(";", cookies);
                String key = path;
                Map<String, String> args = params;
                if (path.matches("/promo/usercoupon/\\d+")) {
                    key = "/promo/usercoupon/{id}";
                    args = new HashMap<String, String>(params);
                    args.put("id", path.substring("/promo/usercoupon/".length()));
                }
                Route route = routes.get(key);
                if (route == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String[] answer = dispatch(path, route, params, args, cookie);
                if (answer[1] != null) {
                    ex.getResponseHeaders().set("Set-Cookie", answer[1]);
                }
                send(ex, 200, "application/json; charset=UTF-8", answer[0].getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * params 为请求所带参数，args 另加路径里的 id。返回 {应答 JSON, Set-Cookie 或 null}
     */
    @SuppressWarnings("unchecked")
    private synchronized String[] dispatch(String path, Route route, Map<String, String> params, Map<String, String> args, String cookie) {
        lastParams.put(path, params);
        lastCookies.put(path, cookie);
        State.User user = userOf(cookie);
        Reply reply = emptyOnce.remove(path) ? ok("暂无数据", Collections.emptyList())
                : route.login && user == null ? fail("US00019", "请先登录") : route.action.run(args, user);
        ResponseListDataResult<Object> data = new ResponseListDataResult<Object>();
        data.setList((List<Object>) reply.list);
        data.setTotalPages(reply.totalPages);
        ResponseResult<Object> result = new ResponseResult<Object>();
        result.setCode(reply.code);
        result.setMessage(reply.message);
        result.setServicetime(System.currentTimeMillis() / 1000);
        result.setData(data);
        return new String[]{GSON.toJson(result), reply.cookie};
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * k=v&k=v，URL 编码；值可能是 "null" 或空，解不开的 %xx 原样保留
     */
    private static void parse(String s, Map<String, String> params) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try (InputStream input = in) {
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * 纯色 PNG，颜色由文件名决定
     */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 128, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 320; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Cookie 形如 "token=a;token=b;"：取第一个有效的 token
     */
    private State.User userOf(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String s = part.trim();
            if (s.startsWith("token=") && sessions.containsKey(s.substring(6))) {
                return sessions.get(s.substring(6));
            }
        }
        return null;
    }

    private void addRoutes() {
        route("/index/home", false, this::home);
        route("/index/version/search/findByDeviceAndVersion", false, this::version);
        route("/product/icategory/search/findSearchCategories", false, this::categories);
        route("/product/iprorecord/search/findProRecordList", true, this::records);
        route("/product/iprorecord/proRecordDetail", true, this::recordDetail);
        route("/product/iproduct/search/findProListByCategoryIdAndFinancialPeriod", false, this::productList);
        route("/product/iproduct/proDetailInfo", false, this::productDetail);
        route("/promo/invitefriends/search/findInviteFriends", false, this::inviteFriends);
        route("/promo/promoactivity/search/findAllActivity", false, this::activities);
        route("/promo/usercoupon/{id}", true, this::couponById);
        route("/promo/usercoupon/search/findAllCanShowLuckeyMoneyByUserId", true, this::luckeyMoneys);
        route("/promo/usercoupon/search/findAllCanShowAddInterestCouponByUserId", true, this::interestCoupons);
        route("/promo/usercoupon/addCoupon", true, this::addCoupon);
        route("/promo/usersigned/search/findMonthDetail", true, this::monthDetail);
        route("/promo/usersigned/todaySign", true, this::todaySign);
        route("/trade/order/paysms", true, this::paySms);
        route("/trade/order/repaysms", true, this::repaySms);
        route("/trade/order/pay", true, this::pay);
        route("/trade/payinfo/search/findByProductIdAndAmount", true, this::payInfo);
        route("/trade/payment", true, this::payments);
        route("/trade/transaction", true, this::transactions);
        route("/trade/transaction/cash", true, this::cash);
        route("/user/ibankcardlist/search/findBankCards", true, this::bankCards);
        route("/user/ibankcard/bind", true, this::bindCard);
        route("/user/ibankcard/del", true, this::deleteCard);
        route("/user/ibankcard/isDefault", true, this::defaultCard);
        route("/user/ibankcard/updateBankBranch", true, this::updateBranch);
        route("/user/ibankcard/sendSms", true, this::bankSms);
        route("/user/ibankcode/search/findQueryBankCodes", false, this::bankCodes);
        route("/user/irescitys/search/findQueryCitysByCityVersion", false, this::areas);
        route("/user/iregisteruser/register", false, this::register);
        route("/user/ismscode/sendSms", false, this::sendSms);
        route("/user/isuggest/feedback", false, this::suggest);
        route("/user/iuser/search/findUserInfo", true, this::userInfo);
        route("/user/iuser/search/findExit", false, this::exit);
        route("/user/iuser/login", false, this::login);
        route("/user/iuser/auth", true, this::auth);
        route("/user/iuser/restPwd", true, this::changePassword);
        route("/user/iuser/forgetPwdAuth", false, this::forgotAuth);
        route("/user/iuser/forgetPwdRest", false, this::forgotReset);
    }

    private void route(String path, boolean login, Action action) {
        routes.put(path, new Route(login, action));
    }

    // ---- 应答 ----

    private static Reply reply(String code, String message, List<?> list) {
        Reply r = new Reply();
        r.code = code;
        r.message = message;
        r.list = list;
        r.totalPages = list.isEmpty() ? 0 : 1;
        return r;
    }

    private static Reply ok(String message, List<?> list) {
        return reply("0", message, list);
    }

    private static Reply one(String message, Object item) {
        return ok(message, Collections.singletonList(item));
    }

    private static Reply fail(String code, String message) {
        return reply(code, message, Collections.emptyList());
    }

    /**
     * page 从 1 开始，size 默认 20
     */
    private static Reply page(String message, List<?> all, Map<String, String> p) {
        Integer page = intOf(p.get("page"));
        Integer size = intOf(p.get("size"));
        int n = size == null || size < 1 ? 20 : size;
        long from = Math.min(all.size(), ((page == null || page < 1 ? 1 : page) - 1L) * n);
        Reply r = ok(message, new ArrayList<Object>(all.subList((int) from, (int) Math.min(all.size(), from + n))));
        r.totalPages = (all.size() + n - 1) / n;
        return r;
    }

    // ---- 首页、版本、产品 ----

    private Reply home(Map<String, String> p, State.User u) {
        Home home = new Home();
        home.setBannerList(seed.banners == null ? null : new ArrayList<Adv>(seed.banners));
        List<IProduct> firstUser = new ArrayList<IProduct>();
        for (State.Product x : products.values()) {
            if (x.categoryId == 4) {
                firstUser.add(product(x));
            }
        }
        home.setFirstUserList(firstUser);
        List<IProduct> preference = new ArrayList<IProduct>();
        for (Integer id : seed.featured) {
            preference.add(product(products.get(id)));
        }
        home.setPreferenceList(preference);
        return one("查询成功", home);
    }

    /**
     * 参数 version 是签名字段里的应用版本(覆盖了调用方传的 versionCode)
     */
    private Reply version(Map<String, String> p, State.User u) {
        boolean older = compareVersions(p.get("version"), newestVersion) < 0;
        Version v = new Version();
        v.setIsnew(older ? 1 : 0);
        v.setForce(older ? seed.version.force : 0);
        v.setContents(older ? seed.version.contents : "");
        v.setDownurl(older ? url + seed.version.downurl : "");
        return one("查询成功", v);
    }

    /**
     * 按点分的数字逐段比较，如 1.0 < 1.0.1 < 1.2；非数字段按 0 算
     */
    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            Integer m = i < x.length ? intOf(x[i]) : null;
            Integer n = i < y.length ? intOf(y[i]) : null;
            int d = Integer.compare(m == null ? 0 : m, n == null ? 0 : n);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private Reply categories(Map<String, String> p, State.User u) {
        return ok("查询成功", seed.categories);
    }

    /**
     * financialPeriod：0 全部，1 三个月内，2 三到六个月，3 六到十二个月，4 十二个月以上
     */
    private Reply productList(Map<String, String> p, State.User u) {
        Integer category = intOf(p.get("categoryId"));
        Integer period = intOf(p.get("financialPeriod"));
        List<IProduct> list = new ArrayList<IProduct>();
        for (State.Product x : products.values()) {
            int days = x.financialPeriodDay;
            boolean inPeriod = period == null || period == 0
                    || period == 1 && days <= 90
                    || period == 2 && days > 90 && days <= 180
                    || period == 3 && days > 180 && days <= 365
                    || period == 4 && days > 365;
            if ((category == null || x.categoryId == category) && inPeriod) {
                list.add(product(x));
            }
        }
        return page("查询成功", list, p);
    }

    private Reply productDetail(Map<String, String> p, State.User u) {
        State.Product x = products.get(intOf(p.get("productId")));
        return x == null ? fail("TR00001", "产品不存在") : one("查询成功", product(x));
    }

    /**
     * 售罄前一直是 PUBLISHING：募集时间是否已过由 app 判断，下单时由 ended 拒绝
     */
    private static String status(State.Product x) {
        return x.remainAmount <= 0 ? "FULL" : "PUBLISHING";
    }

    private static boolean ended(State.Product x) {
        return x.endUnix != 0 && x.endUnix < System.currentTimeMillis() / 1000;
    }

    private static IProduct product(State.Product x) {
        IProduct m = new IProduct();
        m.setProductId(x.productId);
        m.setCategoryId(x.categoryId);
        m.setTitle(x.title);
        m.setStatus(status(x));
        m.setAnnualYield(x.annualYield);
        m.setAddYield(x.addYield);
        m.setFinancialPeriod(x.financialPeriod);
        m.setFinancialPeriodDay(x.financialPeriodDay);
        m.setSubjectAmount(x.subjectAmount);
        m.setRemainAmount(x.remainAmount);
        m.setInvestmentRatio(Math.round((x.subjectAmount - x.remainAmount) * 10000.0 / x.subjectAmount) / 100.0);
        m.setMinInvestment(x.minInvestment);
        m.setMaxInvestment(x.maxInvestment);
        m.setIncreaseInvestment(x.increaseInvestment);
        m.setJoinDate(day(new Date(x.joinUnix * 1000)));
        m.setStartDate(day(x.startDate));
        m.setDueDate(day(x.dueDate));
        m.setJoinDateUnix(x.joinUnix);
        m.setEndDateUnix(x.endUnix);
        m.setRiskLevel(x.riskLevel);
        return m;
    }

    // ---- 投资记录、回款、交易 ----

    private Reply records(Map<String, String> p, State.User u) {
        List<IProRecord> list = new ArrayList<IProRecord>();
        for (int i = u.investments.size() - 1; i >= 0; i--) {
            list.add(record(u.investments.get(i)));
        }
        return page("查询成功", list, p);
    }

    private Reply recordDetail(Map<String, String> p, State.User u) {
        State.Order o = orders.get(intOf(p.get("orderId")));
        return o == null || o.user != u || !o.paid ? fail("TR00007", "投资记录不存在") : one("查询成功", record(o));
    }

    private IProRecord record(State.Order o) {
        State.Product x = o.product;
        long left = x.dueDate.getTime() - System.currentTimeMillis();
        IProRecord m = new IProRecord();
        m.setOrderId(o.orderId);
        m.setTitle(x.title);
        m.setStartDate(day(x.startDate));
        m.setDueDate(day(x.dueDate));
        m.setExpectIncome(o.income);
        m.setInvestment(o.amount);
        m.setStatus(left > 0 ? "REPAYMENT" : "END");
        m.setAnnualYield(Math.round((x.annualYield + x.addYield) * 100) / 100.0);
        m.setRemainTime(left > 0 ? (int) ((left + DAY - 1) / DAY) : 0);
        m.setIncomeMethod(x.incomeMethod);
        m.setFinancialPeriod(x.financialPeriod);
        m.setCreditUrl(url + seed.contractUrls.get("credit"));
        m.setAgreementUrl(url + seed.contractUrls.get("agreement"));
        return m;
    }

    /**
     * 回款计划：0 等额本息按月均摊本息，1 先息后本按月付息、到期还本，2 到期一次还本付息
     */
    private Reply payments(Map<String, String> p, State.User u) {
        List<Payment> list = new ArrayList<Payment>();
        for (State.Order o : u.investments) {
            State.Product x = o.product;
            int n = x.incomeMethod == 2 ? 1 : Math.max(1, Math.round(x.financialPeriodDay / 30f));
            long paid = 0;
            for (int i = 1; i <= n; i++) {
                long amount;
                String desc;
                if (i == n) {
                    amount = o.amount + o.income - paid;
                    desc = n == 1 ? "本金+收益" : x.incomeMethod == 1 ? "第" + i + "期利息+本金" : "第" + i + "期本息";
                } else if (x.incomeMethod == 0) {
                    amount = (o.amount + o.income) / n;
                    desc = "第" + i + "期本息";
                } else {
                    amount = o.income / n;
                    desc = "第" + i + "期利息";
                }
                paid += amount;
                Calendar date = Calendar.getInstance();
                date.setTime(x.startDate);
                date.add(Calendar.MONTH, i);
                Payment m = new Payment();
                m.setTitle(x.title);
                m.setDesc(desc);
                m.setPaymentDate(i == n ? x.dueDate : date.getTime());
                m.setAmount(amount);
                m.setStatus(m.getPaymentDate().getTime() <= System.currentTimeMillis() ? 1 : 0);
                list.add(m);
            }
        }
        return ok("查询成功", list);
    }

    private Reply transactions(Map<String, String> p, State.User u) {
        List<Transaction> list = new ArrayList<Transaction>(u.transactions);
        Collections.reverse(list);
        return page("查询成功", list, p);
    }

    private static Transaction transaction(State.User u, String type, long amount) {
        Transaction t = new Transaction();
        t.setTradingTime(new Date());
        t.setType(type);
        t.setAmount(amount);
        u.transactions.add(t);
        return t;
    }

    private Reply cash(Map<String, String> p, State.User u) {
        Long amount = longOf(p.get("amount"));
        if (amount == null || amount <= 0) {
            return fail("TR00010", "提现金额不正确");
        }
        if (amount > u.availableAmount) {
            return fail("TR00011", "可用余额不足");
        }
        if (card(u, intOf(p.get("bankId"))) == null) {
            return fail("US00014", "银行卡不存在");
        }
        u.availableAmount -= amount;
        return one("提现申请已提交", transaction(u, "提现", amount));
    }

    // ---- 购买 ----

    private Reply payInfo(Map<String, String> p, State.User u) {
        State.Product x = products.get(intOf(p.get("productId")));
        if (x == null) {
            return fail("TR00001", "产品不存在");
        }
        Long amount = longOf(p.get("amount"));
        List<UserCoupon> coupons = new ArrayList<UserCoupon>();
        List<UserCoupon> luckeyMoneys = new ArrayList<UserCoupon>();
        for (State.Coupon c : u.coupons) {
            if (usable(c, x, amount == null ? 0 : amount)) {
                (luckey(c) ? luckeyMoneys : coupons).add(coupon(c));
            }
        }
        PayInfo info = new PayInfo();
        info.setQuotas(new ArrayList<Quota>(seed.banks));
        info.setCoupons(coupons);
        info.setLuckeyMoneys(luckeyMoneys);
        info.setBankCards(cards(u));
        return one("查询成功", info);
    }

    /**
     * 银行卡 bankId 走短信确认；bankId 为 0 或空时用余额直接支付，应答 TR00006
     */
    private Reply paySms(Map<String, String> p, State.User u) {
        State.Product x = products.get(intOf(p.get("productId")));
        if (x == null) {
            return fail("TR00001", "产品不存在");
        }
        String status = ended(x) ? "END" : status(x);
        if (!status.equals("PUBLISHING") || x.joinUnix > System.currentTimeMillis() / 1000) {
            return fail("TR00002", status.equals("FULL") ? "产品已售罄" : status.equals("END") ? "产品已结束募集" : "产品尚未开始募集");
        }
        Long amount = longOf(p.get("amount"));
        if (amount == null || amount < x.minInvestment || x.maxInvestment > 0 && amount > x.maxInvestment) {
            return fail("TR00003", "投资金额不符合产品要求");
        }
        if (amount > x.remainAmount) {
            return fail("TR00003", "超出产品剩余可投金额");
        }
        State.Order o = new State.Order();
        o.user = u;
        o.product = x;
        o.amount = amount;
        Integer couponId = intOf(p.get("couponId"));
        if (couponId != null) {
            o.coupon = coupon(u, couponId);
            if (o.coupon == null || !usable(o.coupon, x, amount)) {
                return fail("TR00004", "优惠券不可用");
            }
        }
        Integer bankId = intOf(p.get("bankId"));
        if (bankId == null || bankId == 0) {
            if (u.availableAmount < amount - (o.coupon != null && luckey(o.coupon) ? o.coupon.code.couponValue : 0)) {
                return fail("TR00005", "可用余额不足");
            }
            complete(o);
            return reply("TR00006", "余额支付成功", Collections.singletonList(order(o)));
        }
        o.card = card(u, bankId);
        if (o.card == null) {
            return fail("US00014", "银行卡不存在");
        }
        o.orderId = nextId++;
        o.phone = o.card.mobile;
        o.smsCode = sms(o.phone);
        orders.put(o.orderId, o);
        return one("验证码已发送", order(o));
    }

    private Reply repaySms(Map<String, String> p, State.User u) {
        State.Order o = orders.get(intOf(p.get("orderId")));
        if (o == null || o.user != u) {
            return fail("TR00007", "订单不存在");
        }
        if (o.paid) {
            return fail("TR00009", "订单已支付");
        }
        o.smsCode = sms(o.phone);
        return one("验证码已重新发送", order(o));
    }

    private Reply pay(Map<String, String> p, State.User u) {
        State.Order o = orders.get(intOf(p.get("orderId")));
        if (o == null || o.user != u) {
            return fail("TR00007", "订单不存在");
        }
        if (o.paid) {
            return fail("TR00009", "订单已支付，请勿重复提交");
        }
        if (!o.smsCode.equals(p.get("smsCode"))) {
            return fail("TR00008", "短信验证码错误");
        }
        if (!status(o.product).equals("PUBLISHING") || ended(o.product) || o.amount > o.product.remainAmount) {
            orders.remove(o.orderId);
            return fail("TR00009", "产品剩余可投金额不足，订单已关闭");
        }
        if (o.coupon != null && couponStatus(o.coupon) != 0) {
            return fail("TR00004", "优惠券不可用");
        }
        complete(o);
        return one("支付成功", order(o));
    }

    /**
     * 成交：扣产品剩余金额，用掉优惠券，记投资记录和交易；余额支付时扣余额(红包抵扣部分除外)
     */
    private void complete(State.Order o) {
        State.Product x = o.product;
        State.User u = o.user;
        x.remainAmount -= o.amount;
        long pay = o.amount;
        o.income = income(o.amount, x.annualYield + x.addYield, x.financialPeriodDay);
        if (o.coupon != null) {
            o.coupon.used = true;
            State.CouponCode c = o.coupon.code;
            long gain = luckey(o.coupon) ? c.couponValue : income(Math.min(o.amount, c.conditionMoney), c.addtionAmount, x.financialPeriodDay);
            if (luckey(o.coupon)) {
                pay -= gain;
            } else {
                o.income += gain;
            }
            u.couponAmount += gain;
        }
        if (o.card == null) {
            u.availableAmount -= pay;
        }
        if (o.orderId == 0) {
            o.orderId = nextId++;
            orders.put(o.orderId, o);
        }
        o.paid = true;
        u.financesAmount += o.amount;
        u.investments.add(o);
        transaction(u, "投资", o.amount);
    }

    private static long income(long amount, double rate, int days) {
        return Math.round(amount * rate / 100 * days / 365);
    }

    private static Order order(State.Order o) {
        Order m = new Order();
        m.setOrderId(o.orderId);
        m.setPhone(o.phone == null ? "" : mask(o.phone));
        return m;
    }

    // ---- 优惠券、签到、邀请、活动 ----

    private static boolean luckey(State.Coupon c) {
        return "luckey".equals(c.code.kind);
    }

    /**
     * 0 可用，1 已使用，2 已过期
     */
    private static int couponStatus(State.Coupon c) {
        return c.used ? 1 : c.expireDate.getTime() < System.currentTimeMillis() ? 2 : 0;
    }

    private static boolean usable(State.Coupon c, State.Product x, long amount) {
        return couponStatus(c) == 0 && (luckey(c) ? amount >= c.code.conditionMoney : x.financialPeriodDay >= c.code.conditionMonth * 30);
    }

    private static State.Coupon coupon(State.User u, Integer id) {
        for (State.Coupon c : u.coupons) {
            if (id != null && c.userCouponId == id) {
                return c;
            }
        }
        return null;
    }

    private static UserCoupon coupon(State.Coupon c) {
        UserCoupon m = new UserCoupon();
        m.setUserCouponId(c.userCouponId);
        m.setCouponName(c.code.couponName);
        m.setDescription(c.code.description);
        m.setCouponValue(c.code.couponValue);
        m.setAddtionAmount(c.code.addtionAmount);
        m.setConditionMonth(c.code.conditionMonth);
        m.setConditionMoney(c.code.conditionMoney);
        m.setEffectiveDate(c.effectiveDate);
        m.setExpireDate(c.expireDate);
        m.setStatus(couponStatus(c));
        return m;
    }

    private State.Coupon giveCoupon(State.User u, State.CouponCode code) {
        State.Coupon c = new State.Coupon();
        c.userCouponId = nextId++;
        c.code = code;
        c.effectiveDate = new Date();
        c.expireDate = new Date(c.effectiveDate.getTime() + code.validDays * DAY);
        u.coupons.add(c);
        return c;
    }

    private State.CouponCode couponCode(String code) {
        for (State.CouponCode c : seed.couponCodes) {
            if (c.code.equalsIgnoreCase(String.valueOf(code).trim())) {
                return c;
            }
        }
        return null;
    }

    private Reply couponList(State.User u, boolean luckey) {
        List<UserCoupon> list = new ArrayList<UserCoupon>();
        for (State.Coupon c : u.coupons) {
            if (luckey(c) == luckey) {
                list.add(coupon(c));
            }
        }
        return ok("查询成功", list);
    }

    private Reply luckeyMoneys(Map<String, String> p, State.User u) {
        return couponList(u, true);
    }

    private Reply interestCoupons(Map<String, String> p, State.User u) {
        return couponList(u, false);
    }

    private Reply couponById(Map<String, String> p, State.User u) {
        State.Coupon c = coupon(u, intOf(p.get("id")));
        return c == null ? fail("PR00004", "优惠券不存在") : one("查询成功", coupon(c));
    }

    private Reply addCoupon(Map<String, String> p, State.User u) {
        State.CouponCode code = couponCode(p.get("couponCode"));
        if (code == null) {
            return fail("PR00002", "券码无效");
        }
        for (State.Coupon c : u.coupons) {
            if (c.code == code) {
                return fail("PR00003", "您已领取过该券");
            }
        }
        return one("领取成功", coupon(giveCoupon(u, code)));
    }

    private Reply monthDetail(Map<String, String> p, State.User u) {
        return one("查询成功", signed(u, 0));
    }

    /**
     * 每天签到得积分；10 号另加积分(礼物)，18 号奖励现金
     */
    private Reply todaySign(Map<String, String> p, State.User u) {
        String today = day(new Date());
        if (u.signedDays.contains(today)) {
            return fail("PR00001", "今日已签到");
        }
        u.signedDays.add(today);
        int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int score = seed.sign.score + (date == 10 ? seed.sign.award10Score : 0);
        u.score += score;
        if (date == 18) {
            u.availableAmount += seed.sign.award18Amount;
            transaction(u, "签到奖励", seed.sign.award18Amount);
        }
        return one("签到成功", signed(u, score));
    }

    private UserSigned signed(State.User u, int awardScore) {
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(today());
        month.set(Calendar.DAY_OF_MONTH, 1);
        String prefix = new SimpleDateFormat("yyyy-MM-").format(month.getTime());
        List<UserSignDateInfo> days = new ArrayList<UserSignDateInfo>();
        int total = 0;
        for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            boolean signed = u.signedDays.contains(prefix + (d < 10 ? "0" + d : "" + d));
            total += signed ? 1 : 0;
            UserSignDateInfo info = new UserSignDateInfo();
            info.setDate(d);
            info.setSignStatus(signed ? 1 : 0);
            info.setAward10Url(d == 10 ? url + seed.sign.award10Url : "");
            info.setAward18Url(d == 18 ? url + seed.sign.award18Url : "");
            days.add(info);
        }
        UserSigned m = new UserSigned();
        m.setTodaySignStatus(u.signedDays.contains(day(new Date())) ? 1 : 0);
        m.setMonth(month.getTime());
        m.setMonthSingDetail(days);
        m.setAwardScore(awardScore);
        m.setSignedTotalOfMonth(total);
        m.setAwardRecordUrl(url + seed.sign.recordUrl);
        return m;
    }

    private Reply inviteFriends(Map<String, String> p, State.User u) {
        return one("查询成功", seed.invite);
    }

    private Reply activities(Map<String, String> p, State.User u) {
        return ok("查询成功", seed.activities);
    }

    // ---- 银行卡、地区 ----

    private static State.Card card(State.User u, Integer id) {
        for (State.Card c : u.cards) {
            if (id != null && c.bankCardId == id) {
                return c;
            }
        }
        return null;
    }

    private static List<IBankCard> cards(State.User u) {
        List<IBankCard> list = new ArrayList<IBankCard>();
        for (State.Card c : u.cards) {
            list.add(card(c));
        }
        return list;
    }

    private static IBankCard card(State.Card c) {
        IBankCard m = new IBankCard();
        m.setBankCardId(c.bankCardId);
        m.setBankCode(c.bankCode);
        m.setBankName(c.bankName);
        m.setCardNo(c.cardNo.substring(0, 4) + " **** **** " + c.cardNo.substring(c.cardNo.length() - 4));
        m.setBankBranch(c.bankBranch);
        m.setIsDefault(c.isDefault ? "Y" : "N");
        return m;
    }

    private Quota bank(String code, String name) {
        for (Quota q : seed.banks) {
            if (q.getBankCode().equals(code) || q.getBankName().equals(name)) {
                return q;
            }
        }
        return null;
    }

    private Reply bankCards(Map<String, String> p, State.User u) {
        StringBuilder names = new StringBuilder();
        for (Quota q : seed.banks) {
            names.append(names.length() > 0 ? "、" : "").append(q.getBankName());
        }
        IBankCardList m = new IBankCardList();
        m.setBankCardList(cards(u));
        m.setSupportBanks(names.toString());
        m.setQuotas(new ArrayList<Quota>(seed.banks));
        return one("查询成功", m);
    }

    private Reply bankSms(Map<String, String> p, State.User u) {
        if (bank(p.get("bankCode"), null) == null) {
            return fail("US00012", "暂不支持该银行");
        }
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) {
            return fail("US00001", "手机号格式不正确");
        }
        smsCodes.put("BANK:" + mobile, sms(mobile));
        return ok("验证码已发送", Collections.emptyList());
    }

    private Reply bindCard(Map<String, String> p, State.User u) {
        if (u.authStatus.equals("REGISTER")) {
            return fail("US00011", "请先完成实名认证");
        }
        Quota bank = bank(null, p.get("bankName"));
        if (bank == null) {
            return fail("US00012", "暂不支持该银行");
        }
        String cardNo = String.valueOf(p.get("cardNo")).replace(" ", "");
        if (!cardNo.matches("\\d{12,19}")) {
            return fail("US00013", "银行卡号不正确");
        }
        for (State.Card c : u.cards) {
            if (c.cardNo.equals(cardNo)) {
                return fail("US00013", "该银行卡已绑定");
            }
        }
        String mobile = p.get("mobile");
        if (!checkSms("BANK", mobile, p.get("smsCode"))) {
            return fail("US00004", "验证码错误");
        }
        smsCodes.remove("BANK:" + mobile);
        State.Card c = new State.Card();
        c.bankCardId = nextId++;
        c.bankCode = bank.getBankCode();
        c.bankName = bank.getBankName();
        c.cardNo = cardNo;
        c.bankBranch = p.containsKey("bankBranch") ? p.get("bankBranch") : "";
        c.mobile = mobile;
        c.isDefault = u.cards.isEmpty();
        u.cards.add(c);
        u.authStatus = "BANK";
        return one("绑定成功", card(c));
    }

    private Reply deleteCard(Map<String, String> p, State.User u) {
        State.Card c = card(u, intOf(p.get("cardId")));
        if (c == null) {
            return fail("US00014", "银行卡不存在");
        }
        u.cards.remove(c);
        if (u.cards.isEmpty()) {
            u.authStatus = "AUTH";
        } else if (c.isDefault) {
            u.cards.get(0).isDefault = true;
        }
        return one("删除成功", card(c));
    }

    private Reply defaultCard(Map<String, String> p, State.User u) {
        State.Card c = card(u, intOf(p.get("cardId")));
        if (c == null) {
            return fail("US00014", "银行卡不存在");
        }
        for (State.Card other : u.cards) {
            other.isDefault = other == c;
        }
        return one("设置成功", card(c));
    }

    private Reply updateBranch(Map<String, String> p, State.User u) {
        State.Card c = card(u, intOf(p.get("cardId")));
        if (c == null) {
            return fail("US00014", "银行卡不存在");
        }
        c.bankBranch = p.containsKey("bankBranch") ? p.get("bankBranch") : "";
        return one("修改成功", card(c));
    }

    private Reply bankCodes(Map<String, String> p, State.User u) {
        List<IBankCode> list = new ArrayList<IBankCode>();
        for (Quota q : seed.banks) {
            IBankCode m = new IBankCode();
            m.setBankCode(q.getBankCode());
            m.setBankName(q.getBankName());
            list.add(m);
        }
        return ok("查询成功", list);
    }

    /**
     * 客户端版本与服务端相同时地区列表为空，客户端用缓存
     */
    private Reply areas(Map<String, String> p, State.User u) {
        boolean current = seed.areaVersion.equals(p.get("cityVersion"));
        IResCitys m = new IResCitys();
        m.setVersion(seed.areaVersion);
        m.setList(current ? new ArrayList<ICity>() : seed.areas);
        return one(current ? "地区数据已是最新" : "查询成功", m);
    }

    // ---- 账户 ----

    private State.User userByMobile(String mobile) {
        for (State.User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private IUser user(State.User u) {
        int cashes = 0;
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (Transaction t : u.transactions) {
            if (t.getType().equals("提现") && new SimpleDateFormat("yyyy-MM").format(t.getTradingTime()).equals(month)) {
                cashes++;
            }
        }
        IUser m = new IUser();
        m.setUserId(u.userId);
        m.setMobile(u.mobile);
        m.setRealName(u.realName);
        m.setIdCard(u.idCard.isEmpty() ? "" : u.idCard.substring(0, 4) + "**********" + u.idCard.substring(14));
        m.setAuthStatus(u.authStatus);
        m.setUserLevel(String.valueOf(Math.min(7, 1 + u.financesAmount / 50000000L)));//每投资 5 万元升一级
        m.setInviteCode(u.inviteCode);
        m.setFinancesAmount(u.financesAmount);
        m.setInviteAmount(u.inviteAmount);
        m.setAccumulatedIncome(0L);
        m.setAvailableAmount(u.availableAmount);
        m.setCouponAmount(u.couponAmount);
        m.setFreeCashNum(Math.max(0, seed.freeCashNum - cashes));
        return m;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static String mask(String mobile) {
        return isMobile(mobile) ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    /**
     * 随机 6 位验证码，写到日志
     */
    private String sms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastSms.put(mobile, code);
        System.out.println("[ApiServer] SMS to " + mobile + ": " + code);
        return code;
    }

    private boolean checkSms(String type, String mobile, String code) {
        String sent = smsCodes.get(type + ":" + mobile);
        return sent != null && sent.equals(code);
    }

    private Reply sendSms(Map<String, String> p, State.User u) {
        String mobile = p.get("mobile");
        String type = p.get("smsType");
        if (!isMobile(mobile)) {
            return fail("US00001", "手机号格式不正确");
        }
        if ("REGISTER".equals(type) && userByMobile(mobile) != null) {
            return fail("US00002", "该手机号已注册");
        }
        if ("FORGOT".equals(type) && userByMobile(mobile) == null) {
            return fail("US00003", "该手机号未注册");
        }
        if (!"REGISTER".equals(type) && !"FORGOT".equals(type)) {
            return fail("US00016", "短信类型不正确");
        }
        smsCodes.put(type + ":" + mobile, sms(mobile));
        return ok("验证码已发送", Collections.emptyList());
    }

    private Reply register(Map<String, String> p, State.User u) {
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) {
            return fail("US00001", "手机号格式不正确");
        }
        if (userByMobile(mobile) != null) {
            return fail("US00002", "该手机号已注册");
        }
        if (isEmpty(p.get("password"))) {
            return fail("US00015", "请输入密码");
        }
        State.User inviter = null;
        if (!isEmpty(p.get("inviteCode"))) {
            for (State.User other : users) {
                if (other.inviteCode.equalsIgnoreCase(p.get("inviteCode"))) {
                    inviter = other;
                }
            }
            if (inviter == null) {
                return fail("US00006", "邀请码不存在");
            }
        }
        if (!checkSms("REGISTER", mobile, p.get("smsCode"))) {
            return fail("US00004", "验证码错误");
        }
        smsCodes.remove("REGISTER:" + mobile);
        State.User user = new State.User();
        user.userId = nextId++;
        user.mobile = mobile;
        user.password = p.get("password");
        user.inviteCode = newInviteCode();
        users.add(user);
        String award = "";
        State.CouponCode gift = couponCode(seed.registerCoupon);
        if (gift != null) {
            giveCoupon(user, gift);
            award = "恭喜获得" + gift.couponName;
        }
        if (inviter != null) {
            inviter.inviteAmount += seed.inviteAward;
            inviter.availableAmount += seed.inviteAward;
            transaction(inviter, "邀请奖励", seed.inviteAward);
        }
        IRegisterUser m = new IRegisterUser();
        m.setToken(newToken(user));
        m.setCoupon(award);
        return one("注册成功", m);
    }

    private String newInviteCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 9; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean taken = false;
            for (State.User other : users) {
                taken |= code.toString().equals(other.inviteCode);
            }
            if (!taken) {
                return code.toString();
            }
        }
    }

    private String newToken(State.User user) {
        String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
        sessions.put(token, user);
        return token;
    }

    private Reply login(Map<String, String> p, State.User u) {
        State.User user = userByMobile(p.get("mobile"));
        if (user == null || !user.password.equals(p.get("password"))) {
            return fail("US00005", "手机号或密码错误");
        }
        Reply r = one("登录成功", user(user));
        r.cookie = "token=" + newToken(user) + "; Path=/";
        return r;
    }

    /**
     * 退出：清掉该用户的全部会话
     */
    private Reply exit(Map<String, String> p, State.User u) {
        Iterator<State.User> it = sessions.values().iterator();
        while (it.hasNext()) {
            if (it.next() == u) {
                it.remove();
            }
        }
        return ok("退出成功", Collections.emptyList());
    }

    private Reply userInfo(Map<String, String> p, State.User u) {
        return one("查询成功", user(u));
    }

    private Reply auth(Map<String, String> p, State.User u) {
        if (!u.authStatus.equals("REGISTER")) {
            return fail("US00010", "已完成实名认证");
        }
        String name = String.valueOf(p.get("realName")).trim();
        String idCard = String.valueOf(p.get("idCard")).trim().toUpperCase();
        if (isEmpty(name)) {
            return fail("US00009", "请输入真实姓名");
        }
        if (!idCard.matches("\\d{17}[\\dX]")) {
            return fail("US00009", "身份证号格式不正确");
        }
        u.realName = name;
        u.idCard = idCard;
        u.authStatus = "AUTH";
        return one("实名认证成功", user(u));
    }

    private Reply changePassword(Map<String, String> p, State.User u) {
        if (!u.password.equals(p.get("oldPassword"))) {
            return fail("US00007", "原密码错误");
        }
        if (isEmpty(p.get("newPassword"))) {
            return fail("US00015", "请输入新密码");
        }
        u.password = p.get("newPassword");
        return one("密码修改成功", user(u));
    }

    /**
     * 找回密码的核对：手机号已注册、FORGOT 验证码正确、身份证号与实名信息一致(未实名的账户为空)
     */
    private Reply forgotCheck(Map<String, String> p) {
        State.User user = userByMobile(p.get("mobile"));
        if (user == null) {
            return fail("US00003", "该手机号未注册");
        }
        if (!checkSms("FORGOT", p.get("mobile"), p.get("smsCode"))) {
            return fail("US00004", "验证码错误");
        }
        if (!user.idCard.equalsIgnoreCase(String.valueOf(p.get("idCard")).trim()) && !(user.idCard.isEmpty() && isEmpty(p.get("idCard")))) {
            return fail("US00008", "身份证号与账户不符");
        }
        return null;
    }

    private Reply forgotAuth(Map<String, String> p, State.User u) {
        Reply error = forgotCheck(p);
        return error != null ? error : ok("验证通过", Collections.emptyList());
    }

    private Reply forgotReset(Map<String, String> p, State.User u) {
        Reply error = forgotCheck(p);
        if (error != null) {
            return error;
        }
        if (isEmpty(p.get("newPassword"))) {
            return fail("US00015", "请输入新密码");
        }
        smsCodes.remove("FORGOT:" + p.get("mobile"));
        userByMobile(p.get("mobile")).password = p.get("newPassword");
        return ok("密码重置成功", Collections.emptyList());
    }

    private Reply suggest(Map<String, String> p, State.User u) {
        if (isEmpty(p.get("content"))) {
            return fail("US00017", "请输入反馈内容");
        }
        State.Feedback f = new State.Feedback();
        f.mobile = u == null ? "" : u.mobile;
        f.content = p.get("content");
        f.type = p.containsKey("type") ? p.get("type") : "";
        f.time = new Date();
        feedback.add(f);
        return ok("感谢您的反馈", Collections.emptyList());
    }

    // ---- 工具 ----

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static Integer intOf(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Long longOf(String s) {
        try {
            return Long.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
