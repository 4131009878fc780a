// Stand-in for the app's backend (its server can't be had): the data the server replacement keeps in memory,
// and the shape of its seed file seed.json.
package apiserver;

import com.veldevo.api.model.promo.Adv;
import com.veldevo.api.model.promo.InviteFriends;
import com.veldevo.api.model.promo.PromoActivity;
import com.veldevo.api.model.trade.Quota;
import com.veldevo.api.model.trade.Transaction;
import com.veldevo.api.model.user.ICity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 服务端内存数据。金额单位均为元×1000
 */
public class State {

    /**
     * seed.json 的结构；地址为相对路径，加载时补上服务器地址
     */
    static class Seed {
        List<Category> categories;
        List<Product> products;
        List<Integer> featured;//首页优选产品
        List<Quota> banks;//支持的银行及限额
        String areaVersion;
        List<ICity> areas;
        List<Adv> banners;
        List<PromoActivity> activities;
        InviteFriends invite;
        long inviteAward;//被邀请人注册时邀请人得到的奖励
        String registerCoupon;//注册赠送的券码
        List<CouponCode> couponCodes;
        Sign sign;
        int freeCashNum;//每月免费提现次数
        Map<String, String> contractUrls;//credit 债券合同 / agreement 服务协议
        VersionInfo version;//最新版本
    }

    static class Category {
        Integer categoryId;
        String name;
    }

    /**
     * 券码：kind 为 luckey(红包，投资额不低于 conditionMoney 可用) 或 coupon(加息券，产品期限不短于
     * conditionMonth 个月可用，加息部分以 conditionMoney 为上限)
     */
    public static class CouponCode {
        public String code;
        public String kind;
        String couponName;
        String description;
        long couponValue;
        double addtionAmount;
        int conditionMonth;
        long conditionMoney;
        int validDays;
    }

    static class Sign {
        int score;//每日签到积分
        int award10Score;//10 号签到另加积分
        long award18Amount;//18 号签到奖励现金
        String award10Url;
        String award18Url;
        String recordUrl;
    }

    static class VersionInfo {
        String version;
        String contents;
        int force;
        String downurl;
    }

    public static class Product {
        public int productId;
        public int categoryId;
        public String title;
        public double annualYield;
        public double addYield;
        public String financialPeriod;
        public int financialPeriodDay;
        public long subjectAmount;
        public long remainAmount;
        public long minInvestment;
        public long maxInvestment;
        public long increaseInvestment;
        public String riskLevel;
        public int incomeMethod;//0 等额本息 / 1 先息后本 / 2 到期还本付息
        int joinInDays = -1;//开始募集日相对今天的天数
        int raiseDays;//募集天数，0 为不限
        long joinUnix;
        long endUnix;
        Date startDate;
        Date dueDate;
    }

    public static class User {
        public int userId;
        public String mobile;
        public String password;//客户端加密后的原样字符串
        public String realName = "";
        public String idCard = "";
        public String authStatus = "REGISTER";
        public String inviteCode;
        public long availableAmount;
        public long financesAmount;
        public long inviteAmount;
        public long couponAmount;
        public int score;
        public final List<Card> cards = new ArrayList<Card>();
        public final List<Coupon> coupons = new ArrayList<Coupon>();
        public final List<Order> investments = new ArrayList<Order>();
        public final List<Transaction> transactions = new ArrayList<Transaction>();
        public final Set<String> signedDays = new TreeSet<String>();//yyyy-MM-dd
    }

    public static class Card {
        public int bankCardId;
        public String bankCode;
        public String bankName;
        public String cardNo;
        public String bankBranch;
        public String mobile;
        public boolean isDefault;
    }

    public static class Coupon {
        public int userCouponId;
        public CouponCode code;
        public Date effectiveDate;
        public Date expireDate;
        public boolean used;
    }

    public static class Order {
        public int orderId;
        public User user;
        public Product product;
        public long amount;
        public Coupon coupon;
        public Card card;//null 为余额支付
        public String phone;
        public String smsCode;
        public long income;//预期收益
        public boolean paid;
    }

    public static class Feedback {
        public String mobile;//未登录为空
        public String content;
        public String type;
        public Date time;
    }
}
