/*
 * Registers the order, coupon, payment-query, album-work and voice-token routes, all of which read
 * and change the shared StandInState in place. newOrder prepends an unpaid order map to
 * state.orders. A submitorder without an order number stores the chosen project type in
 * state.summaries, and order/create consumes that entry to pick the type, falling back to the
 * follow shoot when it is missing or names another project. bindCoupon swaps an order's coupon,
 * gives the previous one back, and recomputes the discount and amount from order_origin_amount.
 * payParams opens a Trade, and addWork files an order's slices in state.works for user/order-list.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.album.constant.QueueStatus;
import constant.OrderStatus;
import constant.OrderType;
import constant.ProjectType;

/** Stand-in for the backend's orders, coupons, payment and its checks, the album of shot works, the voice-call token. */
final class OrderRoutes {

    /** Opens a new unpaid order of the user for a project. */
    static Map<String, Object> newOrder(StandInState state, StandInState.User user, OrderType type, Map<String, Object> project) {
        String price = String.valueOf(project.get("price"));
        String name = String.valueOf(project.containsKey("project_name") ? project.get("project_name") : project.get("name"));
        Object image = type == OrderType.FLIGHT ? project.get("project_image")
                : project.containsKey("img") ? project.get("img") : ((List<?>) project.get("guide_imgs")).get(0);
        StandInState.Scenic scenic = state.scenic(String.valueOf(project.get("scenic_area_id")));
        Map<String, Object> order = Data.map("coupon_record_id", "", "created_at", state.now(), "discount_amount", "0.00",
                "effective_min", 0, "effective_time", "", "id", String.valueOf(state.orders.size() + 1), "in_discount", 0,
                "limited_discount", "", "limited_minute", 0, "limited_price", "", "nickname", user.nickname, "order_amount", price,
                "order_completion_time", "", "order_number", state.newOrderNumber(type), "order_origin_amount", price,
                "order_status", OrderStatus.WAIT_PAY.getStatus(), "order_status_display", OrderStatus.WAIT_PAY.getName(),
                "order_type", type.getType(), "pay_order_number", "", "pay_time", "", "pay_type", 0, "phone", user.mobile,
                "price", price, "project_description", project.getOrDefault("description", project.get("project_content")),
                "project_id", project.get("id"), "project_img", image, "project_name", name, "refund_amount", "0.00",
                "scenic_area_id", project.get("scenic_area_id"), "scenic_spot_name", scenic == null ? "" : scenic.short_name,
                "self_order", 1, "user_id", user.user_id);
        state.orders.add(0, order);
        return order;
    }

    static void register(StandInServer server) {
        StandInState state = server.state;
        server.route("/api/yfapp/order/list", call -> {
            StandInState.User user = call.login();
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> order : state.orders) {
                if (user.user_id.equals(order.get("user_id"))
                        && (!call.has("order_type") || String.valueOf(order.get("order_type")).equals(call.text("order_type")))
                        && (!call.has("order_status") || String.valueOf(order.get("order_status")).equals(call.text("order_status")))) {
                    mine.add(order);
                }
            }
            return Data.page(mine, call);
        });
        server.route("/api/yfapp/order/info", call -> {
            Map<String, Object> order = own(state, call);
            int type = (Integer) order.get("order_type");
            StandInState.Scenic scenic = state.scenic(String.valueOf(order.get("scenic_area_id")));
            List<Object> points = Arrays.asList(Data.map("air_point_duration", 30, "air_point_name", "观景台"));
            return Data.map("created_at", order.get("created_at"), "discount_amount", order.get("discount_amount"), "effective_min", 0,
                    "effective_time", "", "in_discount", 0, "limited_discount", "", "limited_minute", 0, "limited_price", "", "number", 1,
                    "order_amount", order.get("order_amount"), "order_label", Arrays.asList(OrderType.getProjectTypeName(type)),
                    "order_number", order.get("order_number"), "order_status", order.get("order_status"),
                    "order_status_display", order.get("order_status_display"), "origin_order_amount", order.get("order_origin_amount"),
                    "phone", order.get("phone"), "price", order.get("price"), "price_content", "按项目计费",
                    "project_air_point_content", Data.map("image", points, "video", points), "project_content", order.get("project_description"),
                    "project_id", order.get("project_id"), "project_img", order.get("project_img"), "project_name", order.get("project_name"),
                    "project_operate_time", order.get("created_at"), "project_type", type, "scenic_area_id", order.get("scenic_area_id"),
                    "scenic_spot_manager_phone", "13700000000", "scenic_spot_name", order.get("scenic_spot_name"),
                    "scenic_spot_region", Data.map("address", scenic == null ? "" : scenic.address, "lat", scenic == null ? 0 : scenic.lat,
                            "lot", scenic == null ? 0 : scenic.lng, "scenic_spot_str", order.get("scenic_spot_name")),
                    "use_rule_message", "购买后当天有效");
        });
        server.route("/api/yfapp/order/submitorder", call -> {
            StandInState.User user = call.login();
            OrderType type = type(call.number("type", OrderType.FOLLOW.getType()));
            Map<String, Object> project = ProjectRoutes.project(state, type, call.require("project_id"));
            // an open order is priced from its price before coupons, and takes the coupon shown
            Map<String, Object> order = call.has("order_number") ? own(state, call) : null;
            if (order == null) {
                state.summaries.put(user.user_id, type.getType() + ":" + project.get("id"));
            }
            double price = Double.parseDouble(String.valueOf(order != null ? order.get("order_origin_amount") : project.get("price")));
            String bound = order == null ? "" : String.valueOf(order.get("coupon_record_id"));
            Map<String, Object> coupon = call.has("coupon_record_id") ? state.coupon(user.user_id, call.text("coupon_record_id"))
                    : !bound.isEmpty() ? state.coupon(user.user_id, bound) : state.bestCoupon(user.user_id, price);
            if (order != null) {
                coupon = bindCoupon(state, user, order, coupon);
            }
            double discount = coupon == null ? 0 : Math.min(price, ((Number) coupon.get("amount")).doubleValue());
            return Data.map("title", project.containsKey("name") ? project.get("name") : project.get("project_name"),
                    "price", money(price), "img", project.containsKey("img") ? project.get("img") : "",
                    "coupon_id", coupon == null ? 0 : coupon.get("coupon_id"), "discount_amount", money(discount),
                    "real_pay", (float) (price - discount), "coupon_record_id", coupon == null ? 0 : coupon.get("coupon_record_id"),
                    "coupon_tips", coupon == null ? "暂无可用优惠券" : coupon.get("title"), "start_time", "08:00", "end_time", "18:00",
                    "scenic_id", project.get("scenic_area_id"), "project_id", project.get("id"));
        });
        server.route("/api/yfapp/order/zeroOrder", call -> {
            Map<String, Object> order = own(state, call);
            if (Double.parseDouble(String.valueOf(order.get("order_amount"))) > 0) {
                throw new Fail("订单需要支付");
            }
            StandInState.Trade trade = state.newTrade(call.login().user_id, "order", (String) order.get("order_number"), "0.00");
            state.payTrade(trade.trade_no);
            return "支付成功";
        });
        server.route("/api/yfapp/order/create", call -> {
            StandInState.User user = call.login();
            // the project of the user's summary (of the type the app asked it for), else the follow shoot's
            String summary = state.summaries.remove(user.user_id);
            OrderType type = summary != null && summary.endsWith(":" + call.require("project_id"))
                    ? type(Integer.parseInt(summary.split(":")[0])) : OrderType.FOLLOW;
            Map<String, Object> project = ProjectRoutes.project(state, type, call.require("project_id"));
            Map<String, Object> order = newOrder(state, user, type, project);
            bindCoupon(state, user, order, state.coupon(user.user_id, call.text("coupon_record_id")));
            return payParams(state, user, order, call.number("pay_type", 1));
        });
        server.route("/api/yfapp/get-alipay-url", call -> {
            Map<String, Object> order = own(state, call);
            if (((Integer) order.get("order_status")) != OrderStatus.WAIT_PAY.getStatus()) {
                throw new Fail("订单状态已变更");
            }
            return payParams(state, call.login(), order, call.number("pay_type", 1));
        });
        server.route("/api/yfapp/self-project/pay-order", call -> {
            Map<String, Object> order = own(state, call);
            if (!String.valueOf(order.get("project_id")).equals(call.require("project_id"))
                    || ((Integer) order.get("order_status")) != OrderStatus.WAIT_PAY.getStatus()) {
                throw new Fail("订单状态已变更");
            }
            return payParams(state, call.login(), order, 1);
        });
        server.route("/alipay/tradeQuery", call -> {
            StandInState.Trade trade = trade(state, call);
            return Data.map("out_trade_no", trade.ref, "trade_no", trade.trade_no,
                    "trade_status", trade.paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY", "buyer_logon_id", trade.amount);
        });
        server.route("/api/wxpay/tradeQuery", call -> {
            StandInState.Trade trade = trade(state, call);
            return Data.map("trade_state", trade.paid ? "SUCCESS" : "NOTPAY", "trade_state_desc", trade.paid ? "支付成功" : "订单未支付");
        });
        server.route("/api/yfapp/coupon/couponlist", call -> {
            StandInState.User user = call.login();
            // a coupon is usable when it is worth no more than the order's (or else the project's) price
            Map<String, Object> order = state.order(call.text("order_number"));
            Map<String, Object> project = state.projects.get(call.text("order_type") + ":" + call.text("project_id"));
            double price = order != null ? Double.parseDouble(String.valueOf(order.get("order_origin_amount")))
                    : project != null ? Double.parseDouble(String.valueOf(project.get("price"))) : Double.MAX_VALUE;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> coupon : state.coupons(user.user_id)) {
                if (((Integer) coupon.get("use_status")) == call.number("use_status", 1)) {
                    coupon.put("able_status", ((Integer) coupon.get("use_status")) == 1
                            && ((Number) coupon.get("amount")).doubleValue() <= price ? 1 : 0);
                    list.add(coupon);
                }
            }
            return Data.page(list, call);
        });
        server.route("/api/yfapp/coupon/receivecoupon", call -> {
            StandInState.User user = call.login();
            String code = call.require("code");
            Map<String, Object> template = state.couponCodes.get(code);
            if (template == null) {
                throw new Fail("兑换码无效");
            }
            if (state.usedCodes.contains(code)) {
                throw new Fail("兑换码已被使用");
            }
            state.usedCodes.add(code);
            state.giveCoupon(user.user_id, template);
            return (String) template.get("title");
        });
        server.route("/api/yfapp/user/order-list", call -> {
            StandInState.User user = call.login();
            if (call.has("user_id") && !user.user_id.equals(call.text("user_id"))) {
                throw new Fail("无权查看他人的作品");
            }
            List<Object> works = new ArrayList<>();
            for (Map<String, Object> o : state.orders) {
                Map<String, Object> work = state.works.get(o.get("order_number"));
                if (work != null && user.user_id.equals(o.get("user_id"))) {
                    Map<String, Object> entry = Data.map("project_id", o.get("project_id"), "order_number", o.get("order_number"),
                            "order_type", o.get("order_type"), "price", o.get("order_amount"), "created_at", o.get("created_at"),
                            "order_status", o.get("order_status"), "project_name", o.get("project_name"), "in_discount", 0,
                            "limited_price", "", "scenic_area_id", o.get("scenic_area_id"), "limited_discount", "", "limited_minute", 0,
                            "is_effective", 1);
                    entry.putAll(work);
                    works.add(entry);
                }
            }
            return Data.page(works, call);
        });
        server.route("/api/yfapp/connect/gettoken", call -> {
            StandInState.User user = call.login();
            String scenicId = call.require("scenic_id");
            return Data.map("appid", "rtc-app", "nonce", "n" + System.nanoTime(), "gslb", Arrays.asList(server.host() + "/rtc"),
                    "timestamp", System.currentTimeMillis() / 1000 + 3600, "token", "rtc-" + user.user_id + "-" + scenicId,
                    "channel", "scenic-" + scenicId, "userid", user.user_id);
        });
    }

    /**
     * The work of an order whose shoot has produced files, one slice per file in the order shot (1 a photo,
     * 2 a video with its cover frame), each sized in MB as served. A multipoint shoot's files are finished
     * pieces (成片), so they are its success slices too; the others' files are their shots (bottom slices).
     */
    static void addWork(StandInState state, String orderNumber, QueueStatus queue, String queueName, List<Integer> kinds) {
        List<Object> slices = new ArrayList<>();
        for (int i = 0; i < kinds.size(); i++) {
            String name = orderNumber + "-" + (i + 1);
            String file = Data.file(name + (kinds.get(i) == 2 ? ".mp4" : ".jpg"));
            double mb = Math.ceil(StandInServer.fileBytes(file).length * 100 / 1048576.0) / 100;
            slices.add(Data.map("source_type", kinds.get(i), "cover_img", Data.file(name + ".jpg"),
                    "source_length", String.format(java.util.Locale.US, "%.2f", mb), "download_address", file, "result_address", file));
        }
        boolean self = Integer.valueOf(OrderType.SELF.getType()).equals(state.order(orderNumber).get("order_type"));
        state.works.put(orderNumber, Data.map("queue_status", queue.getStatus(), "queue_status_display", queueName,
                "success_slice", self ? slices : new ArrayList<>(), "bottom_slice", slices));
    }

    private static OrderType type(int code) throws Fail {
        if (code == ProjectType.BEFORE.getType()) {
            return OrderType.SELF; // a multipoint project paid before its shoot
        }
        for (OrderType type : OrderType.values()) {
            if (type.getType() == code) {
                return type;
            }
        }
        throw new Fail("项目类型错误");
    }

    private static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", amount);
    }

    private static Map<String, Object> own(StandInState state, Call call) throws Fail {
        Map<String, Object> order = state.order(call.require("order_number"));
        if (order == null || !call.login().user_id.equals(order.get("user_id"))) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    private static StandInState.Trade trade(StandInState state, Call call) throws Fail {
        StandInState.Trade trade = state.trades.get(call.require("trade_no"));
        if (trade == null) {
            throw new Fail("交易不存在");
        }
        return trade;
    }

    /**
     * Puts a coupon (null: none) on an unpaid order, in place of the one it had, which is given back;
     * a coupon that is neither unused nor the order's own is not taken. Returns the coupon the order has.
     */
    private static Map<String, Object> bindCoupon(StandInState state, StandInState.User user, Map<String, Object> order,
                                                  Map<String, Object> coupon) {
        String old = String.valueOf(order.get("coupon_record_id"));
        String id = coupon == null ? "" : String.valueOf(coupon.get("coupon_record_id"));
        if (old.equals(id)) {
            return coupon;
        }
        if (coupon != null && ((Integer) coupon.get("use_status")) != 1) {
            return old.isEmpty() ? null : state.coupon(user.user_id, old);
        }
        Map<String, Object> previous = old.isEmpty() ? null : state.coupon(user.user_id, old);
        if (previous != null) {
            previous.put("use_status", 1);
        }
        double price = Double.parseDouble(String.valueOf(order.get("order_origin_amount")));
        double discount = coupon == null ? 0 : Math.min(price, ((Number) coupon.get("amount")).doubleValue());
        if (coupon != null) {
            coupon.put("use_status", 2);
        }
        order.put("coupon_record_id", id);
        order.put("discount_amount", money(discount));
        order.put("order_amount", money(price - discount));
        return coupon;
    }

    /** What the app hands to AliPay (pay_type 1) or WeChat (pay_type 2) for this order. */
    private static Map<String, Object> payParams(StandInState state, StandInState.User user, Map<String, Object> order, int payType) {
        order.put("pay_type", payType);
        StandInState.Trade trade = state.newTrade(user.user_id, "order", (String) order.get("order_number"), String.valueOf(order.get("order_amount")));
        String nonce = Long.toHexString(trade.trade_no.hashCode() & 0xffffffffL);
        return Data.map("order_number", order.get("order_number"), "trade_no", trade.trade_no,
                "alipay_url", "alipay_sdk=stand-in&out_trade_no=" + trade.trade_no + "&total_amount=" + trade.amount,
                "appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "wx" + trade.trade_no, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in-" + nonce);
    }
}
