/*
 * Part of the stand-in backend (see BackendServer): the wallet. It stands in for the backend's
 * withdraw and recharge endpoints, reading the user's balance, the card bound with
 * Login/bindBankCode and the trading password's MD5 (Accounts.User). A withdrawal checks the SMS
 * code, the trading password and the balance, then lowers the balance. A recharge only records an
 * order and answers the payment gateway's parameters: the gateway (a billing service) is not here,
 * so every order stays unpaid and the balance never rises. Every new user starts with
 * START_BALANCE (set at registration), the only way money enters a wallet here.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wallet {

    /** The balance every new user starts with, in yuan. */
    static final double START_BALANCE = 500;
    /** The withdrawal fee shown to the user, in yuan (taken from the amount paid out). */
    static final String POUNDAGE = "2";
    private static final List<Order> ORDERS = new CopyOnWriteArrayList<>();
    /** The banks by the codes the app's bank picker sends as bankcompany. */
    private static final String[] BANK_ROWS = {
            "0801020000 中国工商银行", "0801050000 中国建设银行", "0803050000 中国民生银行", "0801000000 中国邮政",
            "0803030000 中国光大银行", "0803040000 华夏银行", "0803080000 招商银行", "0801040000 中国银行",
            "0803010000 交通银行", "0803100000 上海浦东发展银行", "0803090000 兴业银行", "0803020000 中信银行",
            "0804031000 北京银行", "0803060000 广东发展银行", "0804105840 平安银行", "0803160000 浙商银行",
            "0801030000 中国农业银行", "0803202220 鑫汇村镇银行", "0000000000 银联"};
    private static final Map<String, String> BANKS = new HashMap<>();

    static {
        for (String row : BANK_ROWS) {
            BANKS.put(row.split(" ")[0], row.split(" ")[1]);
        }
    }

    void register(BackendServer server) {
        server.route("UserCenter/extractionData", p -> {
            WithdrawData data = shown(Accounts.user(p), new WithdrawData());
            data.poundage = POUNDAGE;
            return BackendServer.single(data);
        });
        server.route("UserCenter/rechargeData", p -> BackendServer.single(shown(Accounts.user(p), new RechargeData())));
        server.route("UserCenter/extraction", p -> {
            Accounts.User user = Accounts.user(p);
            card(user);
            BigDecimal money = money(p);
            BackendServer.need(p, "sign");
            Accounts.checkCode(user.user_mobile, p, "yzm");
            if (user.payPassMd5 == null) {
                return BackendServer.fail(400, "请先设置交易密码");
            }
            if (!user.payPassMd5.equalsIgnoreCase(BackendServer.need(p, "password"))) {
                return BackendServer.fail(400, "交易密码错误");
            }
            synchronized (user) {
                BigDecimal balance = BigDecimal.valueOf(user.balance);
                if (money.compareTo(balance) > 0) {
                    return BackendServer.fail(400, "余额不足");
                }
                user.balance = balance.subtract(money).doubleValue();
            }
            BackendServer.log("withdrawal by " + user.user_mobile + ": " + money.toPlainString() + " yuan");
            return BackendServer.ok("提现申请已提交");
        });
        server.route("UserCenter/recharge", p -> {
            Accounts.User user = Accounts.user(p);
            BigDecimal money = money(p);
            Order order = new Order();
            order.id = "R" + System.currentTimeMillis() + ORDERS.size();
            order.userId = user.user_id;
            order.amount = money;
            ORDERS.add(order);
            Charge charge = new Charge();
            charge.dict.MCHNTCD = "STANDIN";
            charge.dict.FM = "MCHNTORDERID=" + order.id + "&AMT=" + money.movePointRight(2).toBigInteger()
                    + "&STATUS=" + order.status;
            BackendServer.log("recharge order " + order.id + " of " + user.user_mobile + ": "
                    + money.toPlainString() + " yuan, " + order.status);
            return BackendServer.single(charge);
        });
    }

    private static Map<String, String> card(Accounts.User user) throws BackendServer.Failure {
        if (user.card == null) {
            throw new BackendServer.Failure(400, "请先绑定银行卡");
        }
        return user.card;
    }

    private static String balance(Accounts.User user) {
        return BigDecimal.valueOf(user.balance).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The "money" parameter: a positive amount with at most two decimals. */
    private static BigDecimal money(Map<String, String> p) throws BackendServer.Failure {
        String text = BackendServer.need(p, "money");
        if (!text.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(text).signum() <= 0) {
            throw new BackendServer.Failure(400, "金额不正确");
        }
        return new BigDecimal(text);
    }

    /** Field names are those of the app's WithdrawBean (no bank icon here: the app shows its own). */
    static class WithdrawData extends RechargeData {
        String poundage;
    }

    /** The balance and the bound card, as the withdraw and recharge screens show them. */
    static <T extends RechargeData> T shown(Accounts.User user, T data) throws BackendServer.Failure {
        Map<String, String> card = card(user);
        data.account = balance(user);
        data.bankcard = card.get("bankcard");
        // The card's bankname is its holder's name; the bank is the one its code names.
        data.bankname = BANKS.getOrDefault(card.get("bankcompany"), card.get("bankcompany"));
        return data;
    }

    /** Field names are those of the app's RechageBean. */
    static class RechargeData {
        String account, bankcard, bankname;
    }

    /** A recharge order; the payment gateway never reports back here, so it stays unpaid. */
    static class Order {
        String id;
        int userId;
        BigDecimal amount;
        String status = "unpaid";
    }

    /** The app's ChargeBean: the gateway's parameters (no encryption key here: ENCTP 0, plain FM). */
    static class Charge {
        Dict dict = new Dict();
    }

    static class Dict {
        String ENCTP = "0", VERSION = "1.0", MCHNTCD, FM;
    }
}
