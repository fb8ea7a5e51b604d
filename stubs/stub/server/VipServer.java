// Stand-in for the VIP billing and sign-in server api.sample.example: plans, orders (never paid unless a test marks one), bind/unbind, invited users.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD.Response.Status;

public class VipServer extends StubServer {
    private static final Map<String, Object[]> PLANS = new LinkedHashMap<>();

    static {
        PLANS.put("one_year", new Object[]{"一年VIP", 78f});
        PLANS.put("forever", new Object[]{"终生VIP", 158f});
    }

    /** An order: email, plan, invite code; paid only through markPaid. */
    private static final class Order {
        final String email, plan, inviteCode;
        volatile boolean paid;

        Order(String email, String plan, String inviteCode) {
            this.email = email;
            this.plan = plan;
            this.inviteCode = inviteCode;
        }
    }

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, List<String>> invited = new ConcurrentHashMap<>();
    private final AtomicInteger nextTrade = new AtomicInteger(1);

    /** The one way an order gets paid (there is no real payment here). False for an unknown trade number. */
    public boolean markPaid(String tradeNo) {
        Order order = orders.get(tradeNo);
        if (order != null) order.paid = true;
        return order != null;
    }

    /** Records that inviter invited the user with email invitee (none by default). */
    public void addInvitedUser(String inviter, String invitee) {
        invited.computeIfAbsent(inviter, k -> new ArrayList<>()).add(invitee);
    }

    private boolean hasPaid(String email) {
        for (Order order : orders.values()) if (order.paid && order.email.equals(email)) return true;
        return false;
    }

    @Override
    protected Response answer(String path, Map<String, String> params) {
        String email = params.getOrDefault("email", "");
        switch (path) {
            case "vip_plans": {
                List<Map<String, Object>> plans = new ArrayList<>();
                for (Map.Entry<String, Object[]> plan : PLANS.entrySet()) {
                    plans.add(Map.of("keyword", plan.getKey(), "title", plan.getValue()[0], "price", plan.getValue()[1]));
                }
                return json(Status.OK, plans);
            }
            case "create_order": {
                String plan = params.getOrDefault("reg_plan", "");
                if (!PLANS.containsKey(plan) || email.isEmpty()) {
                    return json(Status.BAD_REQUEST, Map.of("status", "invalid", "message", "unknown plan or empty email"));
                }
                String tradeNo = String.format("T%08d", nextTrade.getAndIncrement());
                orders.put(tradeNo, new Order(email, plan, params.getOrDefault("invite_code", "")));
                return json(Status.OK, Map.of("trade_num", tradeNo, "pay_url", baseUrl() + "/pay/" + tradeNo,
                        "total_pay_amount", String.format("%.2f", (Float) PLANS.get(plan)[1])));
            }
            case "check_payment_for_register": {
                Order order = orders.get(params.getOrDefault("trade_num", ""));
                return json(Status.OK, Map.of("status", order == null ? "invalid" : order.paid ? "ok" : "unpaid"));
            }
            case "bind_vip":
                return hasPaid(email) ? json(Status.OK, Map.of("status", "ok"))
                        : json(Status.FORBIDDEN, Map.of("status", "not_vip", "message", "No paid VIP order for " + email));
            case "vip_checking":
                return json(Status.OK, Map.of("status", hasPaid(email) ? "ok" : "invalid"));
            case "unbind_vip":
                return json(Status.OK, Map.of("status", "ok"));
            case "me/invited_users":
                return json(Status.OK, invited.getOrDefault(email, List.of()));
            default:
                if (path.startsWith("pay/") && orders.containsKey(path.substring(4))) {
                    Order order = orders.get(path.substring(4));
                    return text(Status.OK, "text/html", "<html><body><h2>Order " + path.substring(4) + "</h2><p>" + order.plan
                            + " for " + order.email + ": " + (order.paid ? "paid" : "waiting for payment") + "</p></body></html>");
                }
                return null;
        }
    }
}
