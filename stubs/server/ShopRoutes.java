/*
 * The book shop for the backend stand-in (see StubServer): categories, ranking lists and goods,
 * and per account the cart, addresses, orders with their payment, refunds and the chat with
 * customer service. Shop records name their account by its numeric user id (State.userNo).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer.Reply;
import server.StubServer.Request;

class ShopRoutes {

    /** The shop's answer for goods taken off the shelf. */
    static final String OFF_SHELF = "10017";
    static final int UNPAID = 0;
    static final int CANCELLED = 4;
    static final int REFUNDING = 5;
    static final int RETURNING = 7;
    /** Refund statuses, as app.util.AppUtils.getRefundStatus names them. */
    static final int REFUND_WAITING = 0;
    static final int REFUND_AGREED = 1;
    static final int REFUND_WITHDRAWN = 4;

    /** The order states the app asks for, by the state the order is in. */
    private static final Map<Integer, List<Integer>> STATE_CHANGES = new LinkedHashMap<Integer, List<Integer>>();

    static {
        STATE_CHANGES.put(UNPAID, Arrays.asList(CANCELLED));
        STATE_CHANGES.put(2, Arrays.asList(3));
        STATE_CHANGES.put(REFUNDING, Arrays.asList(3, 6));
        STATE_CHANGES.put(RETURNING, Arrays.asList(3, 8));
    }

    private final StubServer server;
    private final State state;

    ShopRoutes(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/shop/ranking/categoryList", r -> state.list("bookCategories"));
        server.route("/shop/ranking/bookList", this::ranking);
        server.route("/shop/goods/info", r -> goodsInfo(goods(r.required("goodId"))));
        server.route("/shop/cart/count", this::cartCount);
        server.route("/shop/cart/add", this::addToCart);
        server.route("/shop/order/buyItNow", this::buyNow);
        server.route("/shop/cart/index", this::cart);
        server.route("/shop/cart/remove", this::removeFromCart);
        server.route("/shop/cart/updateNum", this::changeCartNumber);
        server.route("/shop/order/countPrice", this::countPrice);
        server.route("/shop/order/save", this::saveOrder);
        server.route("/shop/to/buy", this::payString);
        server.route("/shop/pay/check", r -> {
            if (!orderByNo(r).has("paid")) {
                throw new Reply(StubServer.FAILURE, "订单未支付");
            }
            return null;
        });
        server.route("/shop/address/list", r -> addresses(r.requireAccount()));
        server.route("/shop/address/setDefault", this::setDefaultAddress);
        server.route("/shop/address/save", this::saveAddress);
        server.route("/shop/order/index", this::orders);
        server.route("/shop/order/orderStatusChange", this::changeOrderState);
        server.route("/shop/order/orderDel", this::deleteOrder);
        server.route("/shop/order/orderInfo", r -> orderByNo(r, r.requireAccount()));
        server.route("/shop/order/orderReceiverChange", this::changeReceiver);
        server.route("/shop/express/info", this::expressTraces);
        server.route("/shop/custom/loadDialog", this::dialog);
        server.route("/shop/custom/getMessageNoRead", this::unreadMessages);
        server.route("/shop/custom/sendToCustom", this::sendMessage);
        server.route("/shop/refund/refundList", this::refunds);
        server.route("/shop/refund/refundDetail", r -> ownRefund(r));
        server.route("/shop/refund/cancel", this::cancelRefund);
        server.route("/shop/refund/upload", r -> {
            r.requireAccount();
            byte[] image = r.files.get("img");
            if (image == null) {
                throw new Reply(StubServer.FAILURE, "缺少图片");
            }
            return state.storeFile(image);
        });
        server.route("/shop/refund/orderRefund", this::applyForRefund);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The items from the offset parameter on, at most limit of them. */
    private static List<JsonObject> slice(List<JsonObject> items, Request r) {
        int from = Math.min(Math.max(0, r.intParam("offset", 0)), items.size());
        return items.subList(from, Math.min(items.size(), from + Math.max(0, r.intParam("limit", 10))));
    }

    private String user(Request r) throws Reply {
        return String.valueOf(state.userNo(r.requireAccount()));
    }

    // ---------------------------------------------------------------- goods

    private Object ranking(Request r) throws Reply {
        JsonObject category = state.find("bookCategories", "id", r.required("categoryId"));
        List<JsonObject> books = state.filter("books", "categoryId", r.required("categoryId"));
        books.sort((a, b) -> State.num(b, "sellCount") - State.num(a, "sellCount"));
        JsonArray data = new JsonArray();
        for (JsonObject book : books) {
            JsonObject goods = goods(State.str(book, "goodId"));
            JsonObject item = book.deepCopy();
            item.addProperty("categoryName", State.str(category, "name"));
            item.add("goodName", goods.get("goodsName"));
            item.add("smallImage", goods.get("smallImage"));
            item.add("price", goods.get("price"));
            data.add(item);
        }
        return data;
    }

    private JsonObject goods(String id) throws Reply {
        JsonObject goods = state.find("goods", "id", id);
        if (goods == null) {
            throw new Reply(StubServer.FAILURE, "商品不存在");
        }
        return goods;
    }

    /** Goods that may be bought: off-shelf goods get the shop's 10017. */
    private JsonObject goodsOnSale(String id) throws Reply {
        JsonObject goods = goods(id);
        if (!goods.get("onSale").getAsBoolean()) {
            throw new Reply(OFF_SHELF, "商品已经下架");
        }
        return goods;
    }

    private JsonObject goodsInfo(JsonObject goods) {
        JsonObject info = goods.deepCopy();
        info.remove("onSale");
        info.addProperty("bussinessName", businessName(State.str(goods, "bussinessId")));
        return info;
    }

    private String businessName(String id) {
        return State.str(state.find("businesses", "id", id), "name");
    }

    /** The attributes chosen, e.g. [{attrName:"版本", attrValue:"精装"}], or none. */
    private static JsonArray chosenAttributes(Request r) {
        JsonElement attrs = r.json.get("attrValueList");
        return attrs != null && attrs.isJsonArray() ? attrs.getAsJsonArray() : new JsonArray();
    }

    private static int quantity(String value) throws Reply {
        try {
            int quantity = Integer.parseInt(value);
            if (quantity > 0) {
                return quantity;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new Reply(StubServer.FAILURE, "商品数量不正确");
    }

    // ---------------------------------------------------------------- cart

    private List<JsonObject> cartLines(String user) {
        return state.filter("carts", "userId", user);
    }

    private JsonObject cartLine(String user, String key) throws Reply {
        for (JsonObject line : cartLines(user)) {
            if (State.str(line, "goodsCartNumber").equals(key)) {
                return line;
            }
        }
        throw new Reply(StubServer.FAILURE, "购物车中没有该商品");
    }

    private Object cartCount(Request r) throws Reply {
        int count = 0;
        for (JsonObject line : cartLines(user(r))) {
            count += State.num(line, "numInCart");
        }
        return String.valueOf(count);
    }

    /** The same goods with the same attributes add up in one cart line. */
    private Object addToCart(Request r) throws Reply {
        String user = user(r);
        JsonObject goods = goodsOnSale(r.required("id"));
        int number = quantity(r.required("numInCart"));
        JsonArray attrs = chosenAttributes(r);
        for (JsonObject line : cartLines(user)) {
            if (State.str(line, "goodsId").equals(State.str(goods, "id")) && line.get("attrValueList").equals(attrs)) {
                line.addProperty("numInCart", State.num(line, "numInCart") + number);
                return null;
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("userId", user);
        line.addProperty("goodsCartNumber", String.valueOf(state.newId()));
        line.add("goodsId", goods.get("id"));
        line.addProperty("numInCart", number);
        line.add("attrValueList", attrs);
        line.addProperty("addCartTime", now("yyyy-MM-dd HH:mm:ss"));
        state.list("carts").add(line);
        return null;
    }

    /**
     * Buying at once: the choice is kept until the order is saved with the goods' id; the answer
     * is the order's preview, as countPrice answers it for cart lines.
     */
    private Object buyNow(Request r) throws Reply {
        String user = user(r);
        JsonObject goods = goodsOnSale(r.required("id"));
        JsonArray kept = state.list("buyNow");
        for (int i = kept.size() - 1; i >= 0; i--) {
            JsonObject earlier = kept.get(i).getAsJsonObject();
            if (State.str(earlier, "userId").equals(user) && State.str(earlier, "goodsId").equals(State.str(goods, "id"))) {
                kept.remove(i);
            }
        }
        JsonObject choice = new JsonObject();
        choice.addProperty("userId", user);
        choice.add("goodsId", goods.get("id"));
        choice.addProperty("numInCart", quantity(r.required("numInCart")));
        choice.add("attrValueList", chosenAttributes(r));
        kept.add(choice);
        return preview(user, goods.get("price").getAsDouble() * State.num(choice, "numInCart"),
                goods.get("freight").getAsDouble());
    }

    private JsonObject cartItem(JsonObject line) throws Reply {
        JsonObject goods = goods(State.str(line, "goodsId"));
        JsonObject item = new JsonObject();
        item.add("attrValueList", line.get("attrValueList"));
        item.add("id", goods.get("id"));
        item.add("numInCart", line.get("numInCart"));
        item.add("smallImage", goods.get("smallImage"));
        item.add("bussinessId", goods.get("bussinessId"));
        item.addProperty("bussinessName", businessName(State.str(goods, "bussinessId")));
        item.add("goodsName", goods.get("goodsName"));
        item.add("saleType", goods.get("saleType"));
        item.add("price", goods.get("price"));
        item.add("goodsCartNumber", line.get("goodsCartNumber"));
        item.add("addCartTime", line.get("addCartTime"));
        item.addProperty("cancel", !goods.get("onSale").getAsBoolean());
        return item;
    }

    /** The cart by business; lines whose goods went off the shelf are listed apart. */
    private Object cart(Request r) throws Reply {
        Map<String, JsonArray> byBusiness = new LinkedHashMap<String, JsonArray>();
        JsonArray cancelled = new JsonArray();
        for (JsonObject line : cartLines(user(r))) {
            JsonObject item = cartItem(line);
            if (item.get("cancel").getAsBoolean()) {
                cancelled.add(item);
                continue;
            }
            String business = State.str(item, "bussinessId");
            if (!byBusiness.containsKey(business)) {
                byBusiness.put(business, new JsonArray());
            }
            byBusiness.get(business).add(item);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> business : byBusiness.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("bussinessId", Integer.parseInt(business.getKey()));
            group.addProperty("name", businessName(business.getKey()));
            group.add("cartGoodsItemVOList", business.getValue());
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("cartBussinessItemVOList", groups);
        data.add("cancelCartGoodList", cancelled);
        return data;
    }

    private Object removeFromCart(Request r) throws Reply {
        String user = user(r);
        for (String key : r.required("goodsCartKey").split(",")) {
            state.list("carts").remove(cartLine(user, key));
        }
        return null;
    }

    private Object changeCartNumber(Request r) throws Reply {
        JsonObject line = cartLine(user(r), r.required("goodsCartNumber"));
        line.addProperty("numInCart", quantity(r.required("num")));
        return null;
    }

    /** The chosen cart lines, each to be bought; off-shelf goods get 10017. */
    private List<JsonObject> chosenLines(String user, String keys) throws Reply {
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (String key : keys.split(",")) {
            JsonObject line = cartLine(user, key);
            goodsOnSale(State.str(line, "goodsId"));
            lines.add(line);
        }
        return lines;
    }

    /** Goods, freight and total of the chosen lines, and the account's default address. */
    private Object countPrice(Request r) throws Reply {
        String user = user(r);
        double goodsPrice = 0;
        double freight = 0;
        for (JsonObject line : chosenLines(user, r.required("goodsCartKey"))) {
            JsonObject goods = goods(State.str(line, "goodsId"));
            goodsPrice += goods.get("price").getAsDouble() * State.num(line, "numInCart");
            freight += goods.get("freight").getAsDouble();
        }
        return preview(user, goodsPrice, freight);
    }

    /** The prices of an order to be confirmed and the account's default address. */
    private JsonObject preview(String user, double goodsPrice, double freight) {
        JsonObject address = null;
        for (JsonObject candidate : state.filter("addresses", "userId", user)) {
            if (State.num(candidate, "isDefault") == 1) {
                address = candidate;
            }
        }
        if (address == null) {
            address = new JsonObject();
            for (String field : new String[]{"id", "userId", "provinceName", "provinceId", "userName", "telNumber",
                    "cityId", "cityName", "countyId", "countyName", "detailInfo"}) {
                address.addProperty(field, "");
            }
            address.addProperty("isDefault", 0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sumPrice", money(goodsPrice + freight));
        data.addProperty("sumGoodsPrice", money(goodsPrice));
        data.addProperty("sumFreight", money(freight));
        data.add("addressDO", address);
        return data;
    }

    // ---------------------------------------------------------------- addresses

    private List<JsonObject> addresses(JsonObject account) {
        return state.filter("addresses", "userId", String.valueOf(state.userNo(account)));
    }

    private JsonObject ownAddress(Request r) throws Reply {
        for (JsonObject address : addresses(r.requireAccount())) {
            if (State.str(address, "id").equals(r.param("id"))) {
                return address;
            }
        }
        throw new Reply(StubServer.FAILURE, "地址不存在");
    }

    private Object setDefaultAddress(Request r) throws Reply {
        JsonObject chosen = ownAddress(r);
        for (JsonObject address : addresses(r.requireAccount())) {
            address.addProperty("isDefault", address == chosen ? 1 : 0);
        }
        return null;
    }

    /**
     * A new address, or a change to one with the given id; the first one is the default. A phone
     * that is not an 11-digit mobile number is refused.
     */
    private Object saveAddress(Request r) throws Reply {
        JsonObject account = r.requireAccount();
        JsonObject address;
        if (r.param("id") != null && !r.param("id").isEmpty()) {
            address = ownAddress(r);
        } else {
            address = new JsonObject();
            address.addProperty("id", String.valueOf(state.newId()));
            address.addProperty("userId", String.valueOf(state.userNo(account)));
            address.addProperty("isDefault", addresses(account).isEmpty() ? 1 : 0);
        }
        if (!r.required("telNumber").matches("1\\d{10}")) {
            throw new Reply(StubServer.FAILURE, "请输入正确的手机号码");
        }
        for (String field : new String[]{"userName", "telNumber", "detailInfo"}) {
            address.addProperty(field, r.required(field));
        }
        for (String field : new String[]{"provinceName", "provinceId", "cityName", "cityId", "countyName", "countyId"}) {
            address.addProperty(field, r.param(field) == null ? "" : r.param(field));
        }
        if (!state.list("addresses").contains(address)) {
            state.list("addresses").add(address);
        }
        return null;
    }

    // ---------------------------------------------------------------- orders

    /** An order by the orderNo parameter; a live token must be the buyer's. */
    private JsonObject orderByNo(Request r) throws Reply {
        return orderByNo(r, r.account());
    }

    private JsonObject orderByNo(Request r, JsonObject account) throws Reply {
        JsonObject order = state.find("orders", "orderNo", r.required("orderNo"));
        if (order == null || (account != null && State.num(order, "purchaser") != state.userNo(account))) {
            throw new Reply(StubServer.FAILURE, "订单不存在");
        }
        return order;
    }

    private JsonObject ownOrder(Request r) throws Reply {
        JsonObject order = state.find("orders", "id", r.required("id"));
        if (order == null || State.num(order, "purchaser") != state.userNo(r.requireAccount())) {
            throw new Reply(StubServer.FAILURE, "订单不存在");
        }
        return order;
    }

    private String param(Request r, String name) {
        return r.param(name) == null ? "" : r.param(name);
    }

    /**
     * Orders from the chosen cart lines (goodsCartKey) or from one goods bought at once (goodsId,
     * buyNum), one order per business, each waiting for payment. The answer names the first.
     */
    private Object saveOrder(Request r) throws Reply {
        JsonObject account = r.requireAccount();
        String user = String.valueOf(state.userNo(account));
        List<JsonObject> lines = new ArrayList<JsonObject>();
        if (r.param("goodsId") != null) {
            JsonObject choice = new JsonObject();
            choice.add("goodsId", goodsOnSale(r.param("goodsId")).get("id"));
            choice.addProperty("numInCart", quantity(r.required("buyNum")));
            choice.add("attrValueList", new JsonArray());
            for (JsonObject kept : state.filter("buyNow", "userId", user)) {
                if (State.str(kept, "goodsId").equals(r.param("goodsId"))) {
                    choice.add("attrValueList", kept.get("attrValueList"));
                    state.list("buyNow").remove(kept);
                }
            }
            lines.add(choice);
        } else {
            lines = chosenLines(user, r.required("goodsCartKey"));
        }
        for (String field : new String[]{"consignee", "phone", "address"}) {
            r.required(field);
        }
        Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
        for (JsonObject line : lines) {
            JsonObject goods = goods(State.str(line, "goodsId"));
            String business = State.str(goods, "bussinessId");
            if (!orders.containsKey(business)) {
                orders.put(business, newOrder(r, user, business));
            }
            addOrderLine(orders.get(business), goods, line);
            state.list("carts").remove(line);
        }
        JsonObject first = orders.values().iterator().next();
        JsonObject data = new JsonObject();
        data.addProperty("isTopay", first.get("totalPrice").getAsDouble() + first.get("freight").getAsDouble() == 0 ? "1" : "0");
        data.add("orderNo", first.get("orderNo"));
        data.add("bussinessId", first.get("bussinessId"));
        return data;
    }

    private JsonObject newOrder(Request r, String user, String business) {
        int id = state.newId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("orderNo", now("yyyyMMddHHmmss") + id);
        order.addProperty("purchaser", Integer.parseInt(user));
        for (String field : new String[]{"consignee", "phone", "countryId", "provinceId", "cityId", "head",
                "isInvoiced", "identificationNumber", "invoiceType", "address"}) {
            order.addProperty(field, param(r, field));
        }
        order.addProperty("bussinessId", Integer.parseInt(business));
        order.addProperty("bussinessName", businessName(business));
        order.addProperty("orderState", UNPAID);
        order.addProperty("totalPrice", 0.0);
        order.addProperty("freight", 0.0);
        order.addProperty("sumGoodsPrice", "0.00");
        order.addProperty("orderDate", now("yyyy-MM-dd HH:mm:ss"));
        order.addProperty("trackingNumber", "");
        order.add("traces", new JsonArray());
        order.add("orderGoodsVOList", new JsonArray());
        state.list("orders").add(order);
        return order;
    }

    private void addOrderLine(JsonObject order, JsonObject goods, JsonObject line) {
        double price = goods.get("price").getAsDouble();
        int quantity = State.num(line, "numInCart");
        StringBuilder attributes = new StringBuilder();
        for (JsonElement attr : line.getAsJsonArray("attrValueList")) {
            attributes.append(attributes.length() == 0 ? "" : " ")
                    .append(State.str(attr.getAsJsonObject(), "attrName")).append(":")
                    .append(State.str(attr.getAsJsonObject(), "attrValue"));
        }
        JsonObject item = new JsonObject();
        item.addProperty("orderGoodId", state.newId());
        item.add("orderNo", order.get("orderNo"));
        item.add("goodsId", goods.get("id"));
        item.add("goodsName", goods.get("goodsName"));
        item.addProperty("goodsAttribute", attributes.toString());
        item.add("goodsImg", goods.get("smallImage"));
        item.addProperty("sellPrice", price);
        item.addProperty("quantity", quantity);
        item.addProperty("amount", String.format("%.2f", price * quantity));
        item.addProperty("isCancel", 0);
        order.getAsJsonArray("orderGoodsVOList").add(item);
        double goodsPrice = Double.parseDouble(State.str(order, "sumGoodsPrice")) + price * quantity;
        double freight = order.get("freight").getAsDouble() + goods.get("freight").getAsDouble();
        order.addProperty("sumGoodsPrice", String.format("%.2f", goodsPrice));
        order.addProperty("freight", money(freight));
        order.addProperty("totalPrice", money(goodsPrice));
    }

    /**
     * The order string the pay step hands to the payment SDK, for an order waiting for payment;
     * the order keeps the last one handed out.
     */
    private Object payString(Request r) throws Reply {
        JsonObject order = orderByNo(r);
        if (!State.str(order, "bussinessId").equals(r.param("bussinessId")) || State.num(order, "orderState") != UNPAID) {
            throw new Reply(StubServer.FAILURE, "订单不能支付");
        }
        JsonObject content = new JsonObject();
        content.add("out_trade_no", order.get("orderNo"));
        content.addProperty("total_amount", String.format("%.2f", order.get("totalPrice").getAsDouble() + order.get("freight").getAsDouble()));
        content.addProperty("subject", State.str(order, "bussinessName") + "订单" + State.str(order, "orderNo"));
        content.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String unsigned = "app_id=2021000000000000&biz_content=" + encode(content.toString())
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + encode(now("yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
        // The string declares sign_type=RSA2, which Alipay defines as an SHA256withRSA signature
        // made with the app's private key. Here the sign value is only an unkeyed SHA-256 digest
        // of the unsigned string, Base64-encoded and then URL-encoded, so it is not a signature
        // that Alipay's RSA2 check would accept.
        order.addProperty("payInfo", unsigned + "&sign=" + encode(digest(unsigned)));
        return order.get("payInfo");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stands for the signature: a digest of the order string, no key is held here. */
    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's orders of one state (-1 all), newest first, from offset on. */
    private Object orders(Request r) throws Reply {
        String wanted = r.required("orderStat");
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonObject order : state.filter("orders", "purchaser", user(r))) {
            if (wanted.equals("-1") || State.str(order, "orderState").equals(wanted)) {
                orders.add(0, order);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", orders.size());
        data.add("orderList", StubServer.toJson(slice(orders, r)));
        return data;
    }

    private Object changeOrderState(Request r) throws Reply {
        JsonObject order = ownOrder(r);
        int wanted = Integer.parseInt(r.required("orderState"));
        List<Integer> allowed = STATE_CHANGES.get(State.num(order, "orderState"));
        if (allowed == null || !allowed.contains(wanted)) {
            throw new Reply(StubServer.FAILURE, "订单状态不允许此操作");
        }
        order.addProperty("orderState", wanted);
        return null;
    }

    /** Closed orders, or those with cancelled goods, may be deleted. */
    private Object deleteOrder(Request r) throws Reply {
        JsonObject order = ownOrder(r);
        boolean cancelledGoods = false;
        for (JsonElement line : order.getAsJsonArray("orderGoodsVOList")) {
            cancelledGoods |= State.num(line.getAsJsonObject(), "isCancel") == 1;
        }
        if (!cancelledGoods && !Arrays.asList(3, CANCELLED, REFUNDING, 6, 8).contains(State.num(order, "orderState"))) {
            throw new Reply(StubServer.FAILURE, "订单不能删除");
        }
        state.list("orders").remove(order);
        return null;
    }

    /** A new receiver for an order not yet sent. */
    private Object changeReceiver(Request r) throws Reply {
        JsonObject order = ownOrder(r);
        if (State.num(order, "orderState") > 1) {
            throw new Reply(StubServer.FAILURE, "订单已发货，不能修改地址");
        }
        for (String field : new String[]{"consignee", "phone", "address"}) {
            order.addProperty(field, r.required(field));
        }
        for (String field : new String[]{"cityId", "provinceId", "countryId"}) {
            order.addProperty(field, param(r, field));
        }
        return null;
    }

    /** The given order's tracking, or without an order number the account's latest sent order's. */
    private Object expressTraces(Request r) throws Reply {
        JsonArray traces = new JsonArray();
        List<JsonObject> orders = r.param("orderNo") != null
                ? Collections.singletonList(orderByNo(r, r.requireAccount())) : state.filter("orders", "purchaser", user(r));
        for (JsonObject order : orders) {
            if (order.getAsJsonArray("traces").size() > 0) {
                traces = order.getAsJsonArray("traces");
            }
        }
        JsonObject data = new JsonObject();
        data.add("traces", traces);
        return data;
    }

    // ---------------------------------------------------------------- customer service

    /** whoSend: 1 the buyer, 0 customer service. */
    private List<JsonObject> messages(Request r) throws Reply {
        return state.filter("messages", "orderNo", State.str(orderByNo(r, r.requireAccount()), "orderNo"));
    }

    /** The dialog of an order; customer service's messages are read from now on. */
    private Object dialog(Request r) throws Reply {
        JsonArray list = new JsonArray();
        for (JsonObject message : messages(r)) {
            list.add(message.deepCopy());
            if (State.num(message, "whoSend") == 0) {
                message.addProperty("isRead", 1);
            }
        }
        JsonObject data = new JsonObject();
        data.add("customMessage", list);
        return data;
    }

    private Object unreadMessages(Request r) throws Reply {
        int unread = 0;
        for (JsonObject message : messages(r)) {
            if (State.num(message, "whoSend") == 0 && State.num(message, "isRead") == 0) {
                unread++;
            }
        }
        return unread;
    }

    private Object sendMessage(Request r) throws Reply {
        JsonObject order = orderByNo(r, r.requireAccount());
        JsonObject message = new JsonObject();
        message.add("accountId", order.get("purchaser"));
        message.addProperty("id", state.newId());
        message.add("orderNo", order.get("orderNo"));
        message.add("bussinessId", order.get("bussinessId"));
        message.addProperty("message", r.required("message"));
        message.addProperty("isRead", 0);
        message.addProperty("ctime", now("yyyy年MM月dd日 HH:mm:ss"));
        message.addProperty("messageType", 0);
        message.addProperty("whoSend", 1);
        state.list("messages").add(message);
        return null;
    }

    // ---------------------------------------------------------------- refunds

    private JsonObject ownRefund(Request r) throws Reply {
        JsonObject refund = state.find("refunds", "id", r.required("id"));
        if (refund == null || !State.str(refund, "accountId").equals(user(r))) {
            throw new Reply(StubServer.FAILURE, "退款申请不存在");
        }
        return refund;
    }

    /** The account's refunds, newest first, from offset on. */
    private Object refunds(Request r) throws Reply {
        List<JsonObject> refunds = new ArrayList<JsonObject>();
        for (JsonObject refund : state.filter("refunds", "accountId", user(r))) {
            if (State.num(refund, "isDel") == 0) {
                refunds.add(0, refund);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", refunds.size());
        data.add("list", StubServer.toJson(slice(refunds, r)));
        return data;
    }

    /** A refund waiting for the shop is withdrawn, and its order goes back to its state. */
    private Object cancelRefund(Request r) throws Reply {
        JsonObject refund = ownRefund(r);
        int status = State.num(refund, "status");
        if (status != REFUND_WAITING && status != REFUND_AGREED) {
            throw new Reply(StubServer.FAILURE, "该退款申请不能撤销");
        }
        refund.addProperty("status", REFUND_WITHDRAWN);
        JsonObject order = state.find("orders", "orderNo", State.str(refund, "orderNo"));
        if (order != null && order.has("stateBeforeRefund")) {
            order.addProperty("orderState", State.num(order, "stateBeforeRefund"));
        }
        return null;
    }

    /**
     * A refund (refundType 0) or return (1) of one goods line of a paid order, or a new try of a
     * withdrawn or refused one (id). The order waits in "退款处理中" or "退换货处理中".
     */
    private Object applyForRefund(Request r) throws Reply {
        String user = user(r);
        JsonObject order = orderByNo(r, r.requireAccount());
        int type = Integer.parseInt(r.required("refundType"));
        if (type != 0 && type != 1) {
            throw new Reply(StubServer.FAILURE, "退款类型不正确");
        }
        JsonObject line = refundLine(order, r.param("orderGoodsId"));
        JsonObject refund = null;
        if (r.param("id") != null) {
            refund = ownRefund(r);
        }
        for (JsonObject other : state.filter("refunds", "orderNo", State.str(order, "orderNo"))) {
            int status = State.num(other, "status");
            if (other != refund && State.num(other, "orderGoodsId") == State.num(line, "orderGoodId")
                    && (status == REFUND_WAITING || status == REFUND_AGREED)) {
                throw new Reply(StubServer.FAILURE, "该商品已申请退款");
            }
        }
        int orderState = State.num(order, "orderState");
        if (orderState != REFUNDING && orderState != RETURNING) {
            if (orderState < 1 || orderState > 3) {
                throw new Reply(StubServer.FAILURE, "该订单不能申请退款");
            }
            order.addProperty("stateBeforeRefund", orderState);
        }
        if (refund == null) {
            refund = new JsonObject();
            refund.addProperty("id", state.newId());
            state.list("refunds").add(refund);
        }
        refund.addProperty("refundType", type);
        refund.add("orderNo", order.get("orderNo"));
        refund.add("orderGoodsId", line.get("orderGoodId"));
        refund.add("goodsName", line.get("goodsName"));
        refund.add("goodsImage", line.get("goodsImg"));
        refund.addProperty("goodsNum", State.str(line, "quantity"));
        refund.add("refundMoney", line.get("amount"));
        refund.addProperty("refundReason", param(r, "refundReason"));
        refund.addProperty("refundExplain", param(r, "refundExplain"));
        refund.add("goodsAttribute", line.get("goodsAttribute"));
        refund.addProperty("uploadImages", param(r, "uploadImages"));
        refund.addProperty("ctime", now("yyyy-MM-dd HH:mm:ss"));
        refund.addProperty("accountId", Integer.parseInt(user));
        refund.add("bussinessId", order.get("bussinessId"));
        refund.addProperty("isDel", 0);
        refund.addProperty("status", REFUND_WAITING);
        order.addProperty("orderState", type == 0 ? REFUNDING : RETURNING);
        return refund.get("id");
    }

    /** The order line named by orderGoodsId. */
    private static JsonObject refundLine(JsonObject order, String orderGoodsId) throws Reply {
        for (JsonElement item : order.getAsJsonArray("orderGoodsVOList")) {
            JsonObject line = item.getAsJsonObject();
            if (State.str(line, "orderGoodId").equals(orderGoodsId)) {
                return line;
            }
        }
        throw new Reply(StubServer.FAILURE, "订单中没有该商品");
    }
}
