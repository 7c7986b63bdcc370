/*
 * Member profile record that Jackson can bind directly and that can also fill itself by hand from
 * a JsonNode at two depths. assignLight reads the list-card fields plus the shop,
 * evaluation-label, label and service-item lists. assign runs assignLight first, then adds
 * account, social and profile fields along with images, accept-people and account balance. Nested
 * collections are rebuilt only when their key is present, so a parse without that key leaves the
 * previous list untouched. Helper methods turn mentorShopName and the image lists into string
 * lists and map a sign index to a name in the constellation table.
 */
package com.fenvonex.calvalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenvonex.calvalio.customer.wigdet.Group;
import com.evrira.base.data.Content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonView;
import org.codehaus.jackson.node.ArrayNode;

/**
 * Unknown JSON keys are skipped when binding, and null fields are left out when the object is
 * serialized.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Contact extends Content implements Parcelable {
    private static final boolean DEBUG = true;
    private static final String TAG = Contact.class.getSimpleName();
    public int hasNoPropertyPwd;
    public int servicePeopleNum;//接待人数（包括服务和接待）
    public String isSelected;//是否已加
    public String itemName;  //服务项目名称
    public String itemIcon;  //服务项目图标
    public int itemId;    //服务项目id
    public String info;//微言
    public String mentorShops;
    public String mentorShopName;//商圈名称,多个用逗号分隔
    public int shopId;//商铺ID
    public String shopName;//商铺名称
    public int shopType;//商铺类型
    public double longitude;//经度
    public double latitude;//纬度
    public int isGroupOwner;
    /**
     * Stays -1 after a parse when the key is absent, because assignLight reads it with asInt(-1);
     * isMentor compares it with 1.
     */
    public int verifyStatus = -1;//1为达人
    /**
     * This starting nickname does not survive a parse, because every assignLight call reads
     * nickName from the node unconditionally.
     */
    public String nickName = "娱乐大咖";//昵称
    /**
     * A parse does not keep the -1 start value: assignLight reads age with asInt(), which gives 0
     * when the key is absent.
     */
    public int age = -1;//年龄
    public String address;
    public int collectCount;
    public int praisetCount;
    public int isPraiseted;
    public int fansCount;
    public String passWord;
    public String remindSet;
    public String inviteCode;
    public String remark;
    public String userCode;//用户唯一码
    public int marriage;
    public int degree;
    public String hobby;//爱好
    public int isCollected;
    public String city;//城市
    public String trade;//所属行业
    public String school;//学校
    public String relation;
    public String logoUrl;
    public String logUrl;
    public String trueName;//真实姓名
    public int weight;
    public int height;
    public String identityId;//身份证id
    public String userQQ;
    /**
     * When serialization runs with an active Jackson view, this field is written only if that view
     * is FilterView.OutputContact or a subclass of it. With no active view, it is written like any
     * other field.
     */
    @JsonView(FilterView.OutputContact.class)
    public String contact;//联系人
    public String imgpath;
    public String birthday;
    public String mobile;
    public String email;
    public String personsign;
    public String text;
    public int isAccept;
    public int couponUsed;//优惠券是否已经删除
    public int couponNum;
    public int evaluateNum;//评论个数
    public int starNum;//评论的总星级总数
    public int acceptOrderNum;//服务人数
    public String recommendReason;//推荐理由
    public int contactsNum;//联系人个数
    public int joinPartyNum;//参加的活动个数
    public String homeplace;
    public String accno;
    public String huanxinId;
    public String walletToken;
    public int userStar;
    public int tradeId;
    public String mentorMobile;
    public long sid;
    public String memberLogo;
    public String company;//公司
    public int memberId;
    public int sex;
    public String desc;
    /**
     * Filled from the JSON key isMentor, not isClickMentor. It is separate from verifyStatus,
     * which is the field isMentor() checks.
     */
    public int isClickMentor;//是否达人

    public String identityUrlA;//身份证照片
    public String identityUrlP;
    public boolean mSNSLogined = false;
    public int acceptPartyNum;
    public int acceptPeopleNum;

    public List<Group> groups;
    public List<Business> businesses;
    public List<Label> labels;
    public List<Logo> imgs;
    public List<Contact> acceptPeople;
    public List<Business> shops;
    public List<ServItem> serviceItem;
    public List<LabelEvaluates> labelEvaluates;
    public AccountBalance accountBalance;

    /**
     * 星座
     */
    public static final String[] constellation = {
            "摩羯座",
            "水瓶座",
            "双鱼座",
            "白羊座",
            "金牛座",
            "双子座",
            "巨蟹座",
            "狮子座",
            "处女座",
            "天秤座",
            "天蝎座",
            "射手座",
            "摩羯座",
    };


    /**
     * Full parse: assignLight runs first so the light fields and lists exist, then the remaining
     * fields are read. Absent int keys become 0, except hasNoPropertyPwd, which falls back to 1.
     * identityId, degree and memberLogo are read by both passes from the same keys, so the second
     * read stores the same value.
     */
    @Override
    public void assign(JsonNode node) {
        this.assignLight(node);
        hasNoPropertyPwd = node.path("hasNoPropertyPwd").asInt(1);
        accno = node.path("accno").asText();
        fansCount = node.path("fansCount").asInt();
        sid = node.path("sid").asLong();
        identityId = node.path("identityId").asText();
        contact = node.path("contact").asText();
        mobile = node.path("mobile").asText();
        email = node.path("email").asText();
        memberLogo = node.path("memberLogo").asText();
        inviteCode = node.path("inviteCode").asText();
        remark = node.path("remark").asText();
        // The server key isMentor is stored in isClickMentor, so the field name and the JSON key
        // have to be changed separately.
        isClickMentor = node.path("isMentor").asInt();
        trueName = node.path("trueName").asText();
        userQQ = node.path("userQQ").asText();
        userStar = node.path("userStar").asInt();
        marriage = node.path("marriage").asInt();
        tradeId = node.path("tradeId").asInt();
        degree = node.path("degree").asInt();
        birthday = node.path("birthday").asText();
        remindSet = node.path("remindSet").asText();
        praisetCount = node.path("praisetCount").asInt();
        collectCount = node.path("collectCount").asInt();
        huanxinId = node.path("huanxinId").asText();
        passWord = node.path("passWord").asText();
        hobby = node.path("hobby").asText();
        mentorShops = node.path("mentorShops").asText();
        mentorShopName = node.path("mentorShopName").asText();
        identityUrlP = node.path("identityUrlP").asText();
        identityUrlA = node.path("identityUrlA").asText();
        joinPartyNum = node.path("joinPartyNum").asInt();
        contactsNum = node.path("contactsNum").asInt();
        trade = node.path("trade").asText();
        relation = node.path("relation").asText();

        // Each image gets only the light Logo parse. The list is built anew, so images from an
        // earlier assign are dropped.
        if (node.has("imgs")) {
            imgs = new ArrayList<Logo>();
            JsonNode childNode = node.path("imgs");
            Iterator<JsonNode> iterator = childNode.iterator();
            while (iterator.hasNext()) {
                JsonNode item = iterator.next();
                Logo logo = new Logo();
                logo.assignLight(item);
                imgs.add(logo);
            }
        }
        // assignLight has already built shops from this same key; this pass replaces that list
        // with a new one built the same way.
        if (node.has("shops")) {
            shops = new ArrayList<Business>();
            JsonNode childNode = node.path("shops");
            Iterator<JsonNode> iterator = childNode.iterator();
            while (iterator.hasNext()) {
                JsonNode item = iterator.next();
                Business shop = new Business();
                shop.assignLight(item);
                shops.add(shop);
            }
        }
        // Nested contacts get only assignLight, so their own images, accept-people and balance
        // stay null.
        if (node.has("acceptPeople")) {
            acceptPeople = new ArrayList<Contact>();
            JsonNode childNode = node.path("acceptPeople");
            Iterator<JsonNode> iterator = childNode.iterator();
            while (iterator.hasNext()) {
                JsonNode item = iterator.next();
                Contact contact = new Contact();
                contact.assignLight(item);
                acceptPeople.add(contact);
            }
        }
        // Created only when the key is present; otherwise accountBalance keeps what it held, which
        // is null on a new Contact.
        if (node.has("accountBalance")) {
            accountBalance = new AccountBalance();
            accountBalance.assignLight(node.path("accountBalance"));
        }
        height = node.path("height").asInt();
        weight = node.path("weight").asInt();
        homeplace = node.path("homeplace").asText();
        acceptPeopleNum = node.path("acceptPeopleNum").asInt();
        isPraiseted = node.path("isPraiseted").asInt();
        address = node.path("address").asText();
        company = node.path("company").asText();
        school = node.path("school").asText();
        isAccept = node.path("isAccept").asInt();
        city = node.path("city").asText();
    }

    /**
     * Light parse used for list entries and nested members, and also the first step of assign.
     * Scalars are overwritten on each call whether or not the key exists. shops, labelEvaluates,
     * labels and serviceItem are replaced only when their key is present.
     */
    @Override
    public void assignLight(JsonNode node) {
        identityId = node.path("identityId").asText();
        personsign = node.path("personsign").asText();
        memberId = node.path("memberId").asInt();
        sex = node.path("sex").asInt();
        degree = node.path("degree").asInt();
        memberLogo = node.path("memberLogo").asText();
        /* 达人 */
        servicePeopleNum = node.path("servicePeopleNum").asInt();//接待人数（包括服务和接待）
        acceptPartyNum = node.path("acceptPartyNum").asInt();
        logoUrl = node.path("logoUrl").asText();
        logUrl = node.path("logUrl").asText();
        nickName = node.path("nickName").asText();//昵称
        age = node.path("age").asInt();//年龄
        isCollected = node.path("isCollected").asInt();//是否已收藏
        mentorMobile = node.path("mentorMobile").asText();
        verifyStatus = node.path("verifyStatus").asInt(-1);//1为达人
        latitude = node.path("latitude").asDouble();//纬度
        longitude = node.path("longitude").asDouble();//经度
        userCode = node.path("userCode").asText();//用户唯一码
        isGroupOwner = node.path("isGroupOwner").asInt();
        if (node.has("shops")) {
            // Throws ClassCastException if shops is present but is not a JSON array.
            ArrayNode nodeShops = (ArrayNode) node.path("shops");
            shops = new ArrayList<Business>();
            Iterator<JsonNode> it = nodeShops.iterator();
            while (it.hasNext()) {
                JsonNode nodeChild = it.next();
                Business shop = new Business();
                shop.assignLight(nodeChild);
                shops.add(shop);
            }
        }
        itemId = node.path("itemId").asInt();//服务项目id
        itemName = node.path("itemName").asText();//服务项目名称
        itemIcon = node.path("itemIcon").asText();//服务项目图标
        isSelected = node.path("isSelected").asText();//是否已加
        info = node.path("info").asText();
        couponUsed = node.path("couponUsed").asInt();//优惠券是否已经删除
        shopId = node.path("shopId").asInt();//商铺ID
        shopName = node.path("shopName").asText();//商铺名称
        shopType = node.path("shopType").asInt();//商铺类型
        if (node.has("labelEvaluates")) {//评论标签
            labelEvaluates = new ArrayList<LabelEvaluates>();
            JsonNode childNode = node.path("labelEvaluates");
            Iterator<JsonNode> iterator = childNode.iterator();
            while (iterator.hasNext()) {
                JsonNode item = iterator.next();
                LabelEvaluates label = new LabelEvaluates();
                label.assignLight(item);
                labelEvaluates.add(label);
            }
        }
        if (node.has("labels")) {//标签
            labels = new ArrayList<Label>();
            for (JsonNode item : node.path("labels")) {
                Label label = new Label();
                label.assignLight(item);
                labels.add(label);
            }
        }
        if (node.has("serviceItem")) {//服务项目
            serviceItem = new ArrayList<ServItem>();
            for (JsonNode item : node.path("serviceItem")) {
                ServItem serv = new ServItem();
                serv.assignLight(item);
                serviceItem.add(serv);
            }
        }
        couponNum = node.path("couponNum").asInt();//优惠券可使用个数
        evaluateNum = node.path("evaluateNum").asInt();//评论个数
        starNum = node.path("starNum").asInt();//评论的总星级总数
        acceptOrderNum = node.path("acceptOrderNum").asInt();//服务人数
        recommendReason = node.path("recommendReason").asText();//推荐理由
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Looks userStar up in constellation, whose thirteen entries repeat the first name at index
     * 12. Any index outside 0 to 12, negatives included, throws inside the try, and the method
     * returns null. For example, getUsrStar(13) gives null.
     */
    public static CharSequence getUsrStar(int userStar) {
        String s = null;
        try {
            s = constellation[userStar];
        } catch (Exception ignored) {
        }
        return s;
    }

    /**
     * Removes only the first image whose imgUrl equals url; when nothing matches, the list is left
     * unchanged. Throws NullPointerException if imgs was never filled or if a checked image has a
     * null imgUrl.
     */
    public void deleteImage(String url) {
        Iterator<Logo> it = imgs.iterator();
        while (it.hasNext()) {
            Logo logo = it.next();
            if (logo.imgUrl.equals(url)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * True only when verifyStatus is 1, so the -1 default and every other status count as not a
     * mentor.
     */
    public boolean isMentor() {
        return (verifyStatus == 1);
    }

    /**
     * 得到该用户期望在哪些商圈接待
     *
     * @return STRING LIST
     */
    public List<String> getShopList() {
        List<String> list = new ArrayList<String>();
        try {
            if (!TextUtils.isEmpty(mentorShopName)) {
                String[] shops = mentorShopName.split(",");
                for (int i = 0; i < shops.length; i++) {
                    list.add(shops[i]);
                }
                return list;
            }
        } catch (Exception ignored) {
        }
        return list;

    }

    /**
     * 更改商圈列表,用于更改"我"最终所期望在哪些商圈接待
     *
     * @param shops 商圈STRING列表
     */
    public void setShopList(List<String> shops) {
        StringBuffer content = new StringBuffer();
        try {
            if (shops.size() == 0) {
                mentorShopName = "";
                return;
            }
            for (String shop : shops) {
                content.append(shop);
                content.append(",");
            }
            content.setLength(content.length() - 1);
            mentorShopName = content.toString();
        } catch (Exception ignored) {
        }
    }

    /**
     * Collects imgUrl from each Logo in imgs. If imgs is null, the exception is swallowed and an
     * empty list is returned; a failure partway through keeps the URLs already added.
     */
    public List<String> getImages() {
        List<String> results = new ArrayList<String>();
        try {
            for (Logo logo : imgs) {
                results.add(logo.imgUrl);
            }
            return results;
        } catch (Exception ignored) {

        }
        return results;
    }

    /**
     * Collects each contact's logoUrl, whereas the instance method reads imgs. A null list returns
     * an empty one, and a null element stops the loop, returning the URLs gathered before it.
     */
    public static List<String> getImages(List<Contact> contacts) {
        List<String> results = new ArrayList<String>();
        try {
            for (Contact holder : contacts) {
                results.add(holder.logoUrl);
            }
            return results;
        } catch (Exception ignored) {

        }
        return results;
    }

    /**
     * Holds the marker class that the JsonView annotation on contact refers to.
     */
    public static class FilterView {
        public static class OutputContact {

        }
    }
}
