/*
 * Holds one contact's name parts, account, counters and lists of detail records, and converts it
 * between parsed vCard properties, vCard 2.1 text and JSON. Import goes property by property: a
 * parser fills a Property with name, parameters, values and bytes and hands it to addProperty,
 * which reads the TYPE parameters into a numeric type, a label and a primary flag, then appends a
 * new record through a private helper. Once every property has been added, consolidateFields
 * derives a display name if none arrived. Export goes through toVCardString, which writes the FN,
 * N and phonetic lines itself and asks each detail record for its own vCard text, or through
 * toJSONString and toJSONObject. The detail lists start null and are created on first add, so
 * every reader has to allow for a null list.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.support.v4.util.ArrayMap;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.qihoo360.transfer.data.SelectableItem;
import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.data.vcard.VCardConfig;
import com.qihoo360.transfer.data.vcard.VCardUtils;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.QPEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * The SelectableItem methods at the end of the class return fixed values, so only the contact
 * content is modelled here.
 */
public class ContactInfo extends VcardEntity implements SelectableItem {
  /**
   * Shared immutable empty list. handleOrgValue uses it in place of a null value list, so its size
   * switch needs no separate null branch.
   */
  private static final List<String> sEmptyList = Collections.unmodifiableList(new ArrayList<String>(0));
  /**
   * Maps vendor-specific IM property names to the protocol number that addIm stores. Both
   * spellings of the Google Talk name map to the same value. The static block fills it once and
   * only addProperty reads it.
   */
  private static final ArrayMap<String, Integer> sImMap = new ArrayMap<>();

  static {
    sImMap.put("X-AIM", 0);
    sImMap.put("X-MSN", 1);
    sImMap.put("X-YAHOO", 2);
    sImMap.put("X-ICQ", 6);
    sImMap.put("X-QQ", 4);
    sImMap.put("X-JABBER", 7);
    sImMap.put("X-SKYPE-USERNAME", 3);
    sImMap.put("X-GOOGLE-TALK", 5);
    sImMap.put("X-GOOGLE TALK", 5);
  }

  private long id;
  private long defaultRawId;
  /**
   * Set from FN, from NAME while still null, or by constructDisplayName. After consolidateFields
   * it is never null.
   */
  private String displayName;
  /**
   * Filled only from SORT-STRING. It is written to JSON but not by toVCardString.
   */
  private String phoneticFullName;
  /**
   * Both account fields stay null unless a constructor or setter supplies them. JSON output skips
   * them when empty.
   */
  private String accountName = null;
  private String accountType = null;
  /**
   * The name parts start as "" rather than null. An N property overwrites only the parts it
   * carries, so parts it lacks keep this empty default.
   */
  private String firstName = "";
  private String lastName = "";
  private String middleName = "";
  private String phoneticFirstName = "";
  private String phoneticLastName = "";
  private String phoneticMiddleName = "";
  private String prefix = "";
  private String suffix = "";
  private String customRingtone;
  private int photoId;
  private int starred;
  private int timesContacted;
  private int lastTimeContacted;
  /**
   * Every detail list is null until its first add, so both isEmptyInfo and the export loops treat
   * null as "no entries".
   */
  private List<GroupMemberShipInfo> groupMemberShips;
  private List<PhoneInfo> phoneNumbers;
  private List<EmailInfo> emails;
  private List<SipInfo> sips;
  private List<CompanyInfo> companies;
  private List<AddressInfo> addresses;
  private List<WebsiteInfo> websites;
  private List<ImInfo> ims;
  private List<EventInfo> events;
  private List<NoteInfo> notes;
  private List<PhotoInfo> photoes;
  private List<NicknameInfo> nicknames;
  /**
   * Not part of Java serialization. addPhone reads it to choose Japanese or NANP number
   * formatting, and constructDisplayName and address formatting receive it.
   */
  private transient int vCardType;
  /**
   * False by default, so toVCardString leaves photos out until setExportPhoto(true) is called.
   */
  private transient boolean exportPhoto;

  public ContactInfo() {
    // addPhone and constructDisplayName read vCardType, so this constructor supplies a fixed
    // default type. The account fields stay null.
    vCardType = -1073741816;
  }

  /**
   * Used when the vCard type and target account are known before parsing. They then govern number
   * formatting and name construction for every property added later.
   */
  public ContactInfo(int vCardType, String accountName, String accountType) {
    this.vCardType = vCardType;
    this.accountName = accountName;
    this.accountType = accountType;
  }

  public int getPhotoId() {
    return photoId;
  }

  public void setPhotoId(int photoId) {
    this.photoId = photoId;
  }

  public int getStarred() {
    return starred;
  }

  public void setStarred(int starred) {
    this.starred = starred;
  }

  public int getTimesContacted() {
    return timesContacted;
  }

  public void setTimesContacted(int timesContacted) {
    this.timesContacted = timesContacted;
  }

  public int getLastTimeContacted() {
    return lastTimeContacted;
  }

  public void setLastTimeContacted(int lastTimeContacted) {
    this.lastTimeContacted = lastTimeContacted;
  }

  public String getCustomRingtone() {
    return customRingtone;
  }

  public void setCustomRingtone(String customRingtone) {
    this.customRingtone = customRingtone;
  }

  public List<GroupMemberShipInfo> getGroupMemberShipInfos() {
    return groupMemberShips;
  }

  public void setGroupMemberShipInfos(List<GroupMemberShipInfo> groupMemberShips) {
    this.groupMemberShips = groupMemberShips;
  }


  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  /**
   * Affects only toVCardString. The JSON output includes photos regardless of this flag.
   */
  public void setExportPhoto(boolean exportPhoto) {
    this.exportPhoto = exportPhoto;
  }

  public long getDefaultRawId() {
    return defaultRawId;
  }

  public void setDefaultRawId(long defaultRawId) {
    this.defaultRawId = defaultRawId;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * There is no setter. The value comes only from a SORT-STRING property in addProperty.
   */
  public String getPhoneticFullName() {
    return phoneticFullName;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getMiddleName() {
    return middleName;
  }

  public void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public String getPhoneticFirstName() {
    return phoneticFirstName;
  }

  public void setPhoneticFirstName(String phoneticFirstName) {
    this.phoneticFirstName = phoneticFirstName;
  }

  public String getPhoneticLastName() {
    return phoneticLastName;
  }

  public void setPhoneticLastName(String phoneticLastName) {
    this.phoneticLastName = phoneticLastName;
  }

  public String getPhoneticMiddleName() {
    return phoneticMiddleName;
  }

  public void setPhoneticMiddleName(String phoneticMiddleName) {
    this.phoneticMiddleName = phoneticMiddleName;
  }

  public String getAccountName() {
    return accountName;
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public String getAccountType() {
    return accountType;
  }

  public void setAccountType(String accountType) {
    this.accountType = accountType;
  }

  public List<PhoneInfo> getPhoneNumbers() {
    return phoneNumbers;
  }

  public void setPhoneNumbers(List<PhoneInfo> phoneNumbers) {
    this.phoneNumbers = phoneNumbers;
  }

  public List<EmailInfo> getEmails() {
    return emails;
  }

  public void setEmails(List<EmailInfo> emails) {
    this.emails = emails;
  }

  public List<CompanyInfo> getCompanies() {
    return companies;
  }

  public void setCompanies(List<CompanyInfo> companies) {
    this.companies = companies;
  }

  public List<AddressInfo> getAddresses() {
    return addresses;
  }

  public void setAddresses(List<AddressInfo> addresses) {
    this.addresses = addresses;
  }

  public List<WebsiteInfo> getWebsites() {
    return websites;
  }

  public void setWebsites(List<WebsiteInfo> websites) {
    this.websites = websites;
  }

  public List<ImInfo> getIms() {
    return ims;
  }

  public void setIms(List<ImInfo> ims) {
    this.ims = ims;
  }

  public List<EventInfo> getEvents() {
    return events;
  }

  public void setEvents(List<EventInfo> events) {
    this.events = events;
  }

  public List<NoteInfo> getNotes() {
    return notes;
  }

  public void setNotes(List<NoteInfo> notes) {
    this.notes = notes;
  }

  public List<PhotoInfo> getPhotoes() {
    return photoes;
  }

  public void setPhotoes(List<PhotoInfo> photoes) {
    this.photoes = photoes;
  }

  public List<NicknameInfo> getNicknames() {
    return nicknames;
  }

  public void setNicknames(List<NicknameInfo> nicknames) {
    this.nicknames = nicknames;
  }

  public List<SipInfo> getSips() {
    return sips;
  }

  public void setSips(List<SipInfo> sips) {
    this.sips = sips;
  }

  public int getVCardType() {
    return vCardType;
  }

  /**
   * Debug text. Each list is rendered through its elements' toString, and a null list prints as
   * "null".
   */
  @Override public String toString() {
    return "contactId:" + getId() + ", displayName:" + displayName + ", {account_name="
        + accountName + ", account_type="
        + accountType
        + ", addresses="
        + addresses
        + ", companies="
        + companies
        + ", emails="
        + emails
        + ", events="
        + events
        + ", firstName="
        + firstName
        + ", rawId="
        + getId()
        + ", nicknames="
        + nicknames
        + ", ims="
        + ims
        + ", lastName="
        + lastName
        + ", prefix="
        + prefix
        + ", surfix="
        + suffix
        + ", middleName="
        + middleName
        + ", notes="
        + notes
        + ", phoneNumbers="
        + phoneNumbers
        + ", sips="
        + sips
        + ", websites="
        + websites
        + "}";
  }

  /**
   * Reports true when every detail list counts as empty by DataUtils.isEmpty. Name parts, the
   * display name and group memberships are not considered, so a contact with only a name is
   * "empty". equals relies on this for contacts without phones.
   */
  public boolean isEmptyInfo() {
    return DataUtils.isEmpty(nicknames) && DataUtils.isEmpty(phoneNumbers) && DataUtils.isEmpty(
        emails) && DataUtils.isEmpty(sips) && DataUtils.isEmpty(companies) && DataUtils.isEmpty(
        addresses) && DataUtils.isEmpty(websites) && DataUtils.isEmpty(ims) && DataUtils.isEmpty(
        events) && DataUtils.isEmpty(notes) && DataUtils.isEmpty(photoes);
  }

  /**
   * Builds the vCard N line with components in the order last;first;middle;prefix;suffix, ending
   * in CRLF. For example, lastName "Doe", firstName "John" and the other parts "" in the plain
   * branch give "N:Doe;John;;;;\r\n".
   */
  public String getNString() {
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append("N");
    // The plain form is used only when all five parts pass the printable-ASCII check. A single
    // part that fails switches the whole line to the encoded form.
    if (QPEncoder.containsOnlyNonCrLfPrintableAscii(firstName)
        && QPEncoder.containsOnlyNonCrLfPrintableAscii(lastName)
        && QPEncoder.containsOnlyNonCrLfPrintableAscii(middleName)
        && QPEncoder.containsOnlyNonCrLfPrintableAscii(prefix)
        && QPEncoder.containsOnlyNonCrLfPrintableAscii(suffix)) {
      strBuilder.append(":");

      if (!TextUtils.isEmpty(lastName)) {
        strBuilder.append(lastName);
      }
      strBuilder.append(";");
      if (!TextUtils.isEmpty(firstName)) {
        strBuilder.append(firstName);
      }
      strBuilder.append(";");
      if (!TextUtils.isEmpty(middleName)) {
        strBuilder.append(middleName);
      }
      strBuilder.append(";");
      if (!TextUtils.isEmpty(prefix)) {
        strBuilder.append(prefix);
      }
      strBuilder.append(";");
      if (!TextUtils.isEmpty(suffix)) {
        strBuilder.append(suffix);
      }
      strBuilder.append(";");
    } else {
      // In this branch every non-empty part is quoted-printable encoded, even parts that are plain
      // ASCII. An empty part contributes only its separator.
      strBuilder.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");

      if (!TextUtils.isEmpty(lastName)) {
        strBuilder.append(QPEncoder.qpEncoding(lastName));
      }
      strBuilder.append(";");
      if (!TextUtils.isEmpty(firstName)) {
        strBuilder.append(QPEncoder.qpEncoding(firstName));
      }
      strBuilder.append(";");
      if (!TextUtils.isEmpty(middleName)) {
        strBuilder.append(QPEncoder.qpEncoding(middleName));
      }
      strBuilder.append(";");
      if (!TextUtils.isEmpty(prefix)) {
        strBuilder.append(QPEncoder.qpEncoding(prefix));
      }
      strBuilder.append(";");
      if (!TextUtils.isEmpty(suffix)) {
        strBuilder.append(QPEncoder.qpEncoding(suffix));
      }
    }
    strBuilder.append("\r\n");
    return strBuilder.toString();
  }

  /**
   * Writes one line per non-empty phonetic part, in the order first, last, middle. The values go
   * out unencoded. All parts empty yields "".
   */
  public String getPhoneticString() {
    StringBuilder strBuilder = new StringBuilder();
    if (!TextUtils.isEmpty(phoneticFirstName)) {
      strBuilder.append("X-PHONETIC-FIRST-NAME").append(":").append(phoneticFirstName);
      strBuilder.append("\r\n");
    }
    if (!TextUtils.isEmpty(phoneticLastName)) {
      strBuilder.append("X-PHONETIC-LAST-NAME").append(":").append(phoneticLastName);
      strBuilder.append("\r\n");
    }
    if (!TextUtils.isEmpty(phoneticMiddleName)) {
      strBuilder.append("X-PHONETIC-MIDDLE-NAME").append(":").append(phoneticMiddleName);
      strBuilder.append("\r\n");
    }
    return strBuilder.toString();
  }

  /**
   * Writes one complete vCard 2.1 entry. FN and N come first, then phonetic lines, then each
   * detail list in a fixed order. Each record supplies its own line text, including the CRLF.
   */
  @Override public String toVCardString() {
    StringBuilder builder = new StringBuilder();
    builder.append("BEGIN:VCARD").append("\r\n");
    builder.append("VERSION:2.1").append("\r\n");
    builder.append("FN");
    // Same plain or quoted-printable choice as getNString, but decided for the display name alone.
    if (QPEncoder.containsOnlyNonCrLfPrintableAscii(displayName)) {
      builder.append(":").append(displayName);
    } else {
      builder.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
      builder.append(QPEncoder.qpEncoding(displayName));
    }
    builder.append("\r\n");
    builder.append(getNString());
    // 导出时如果有发音也导出
    builder.append(getPhoneticString());
    // The section order below (nicknames, phones, emails, SIP, companies, addresses, websites, IM,
    // events, notes, photos, groups) sets the line order in the output. Null lists are skipped.
    if (nicknames != null) {
      for (NicknameInfo nickname : nicknames) {
        builder.append(nickname.toVCardString());
      }
    }
    if (phoneNumbers != null) {
      for (PhoneInfo phone : phoneNumbers) {
        builder.append(phone.toVCardString());
      }
    }
    if (emails != null) {
      for (EmailInfo email : emails) {
        builder.append(email.toVCardString());
      }
    }
    if (sips != null) {
      for (SipInfo sip : sips) {
        builder.append(sip.toVCardString());
      }
    }
    if (companies != null) {
      for (CompanyInfo company : companies) {
        builder.append(company.toVCardString());
      }
    }
    if (addresses != null) {
      for (AddressInfo address : addresses) {
        builder.append(address.toVCardString());
      }
    }
    if (websites != null) {
      for (WebsiteInfo website : websites) {
        builder.append(website.toVCardString());
      }
    }
    if (ims != null) {
      for (ImInfo im : ims) {
        builder.append(im.toVCardString());
      }
    }
    if (events != null) {
      for (EventInfo event : events) {
        builder.append(event.toVCardString());
      }
    }
    if (notes != null) {
      for (NoteInfo note : notes) {
        builder.append(note.toVCardString());
      }
    }
    // Photos need both the exportPhoto flag and a non-null list. Without the flag the card carries
    // no PHOTO lines even when photos were parsed.
    if (exportPhoto && photoes != null) {
      for (PhotoInfo photo : photoes) {
        builder.append(photo.toVCardString());
      }
    }
    // Group membership records are written after the photos and before END:VCARD.
    if (groupMemberShips != null) {
      for (GroupMemberShipInfo memberShip : groupMemberShips) {
        builder.append(memberShip.toVCardString());
      }
    }
    builder.append("END:VCARD").append("\r\n");
    return builder.toString();
  }

  /**
   * Case-folds each character through upper and then lower case, so names equal under
   * equalsIgnoreCase also hash equal. For example, "Ab" and "AB" both give 31*97+98 = 3105. An
   * empty or null display name hashes to 0.
   */
  @Override public int hashCode() {
    if (TextUtils.isEmpty(displayName)) {
      return 0;
    }
    int h = 0;
    for (int i = 0; i < displayName.length(); i++) {
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(displayName.charAt(i)));
    }
    return h;
  }

  /**
   * Two contacts are equal only when they have the same non-empty display name, ignoring case, and
   * then either share at least one equal phone record or both have no detail records at all.
   */
  @Override public boolean equals(Object o) {
    if (!(o instanceof ContactInfo)) {
      return false;
    } else {
      ContactInfo ci = (ContactInfo) o;
      // An empty display name on this side makes the contact unequal to everything, itself
      // included.
      if (TextUtils.isEmpty(displayName) || !displayName.equalsIgnoreCase(ci.displayName)) {
        return false;
      }
      // When this side has phones, equality needs a matching pair found by PhoneInfo.equals across
      // the two lists. The other side having no phones gives false.
      if (!DataUtils.isEmpty(phoneNumbers)) {
        if (!DataUtils.isEmpty(ci.phoneNumbers)) {
          for (PhoneInfo phoneInfo : phoneNumbers) {
            for (PhoneInfo phoneInfo2 : ci.phoneNumbers) {
              if (phoneInfo.equals(phoneInfo2)) {
                return true;
              }
            }
          }
        }
        return false;
      } else {
        // Without phones here, the contacts are equal only if neither holds any detail record.
        return isEmptyInfo() && ci.isEmptyInfo();
      }
    }
  }

  /**
   * Constructs a display name when none has been set.
   */
  public void consolidateFields() {
    // Meant to run after all properties have been added, since the fallback draws on names,
    // emails, phones, addresses and companies.
    if (TextUtils.isEmpty(displayName)) {
      constructDisplayName();
    }
  }

  /**
   * Constructs the displayname intelligently, in the following order of preference:- <br>
   * 1. N fields (non-empty) <br>
   * 2. phonetic N fields (non-empty) <br>
   * 3. email (non-empty) <br>
   * 4. phone (non-empty) <br>
   * 5. postal (non-empty) <br>
   * 6. org (non-empty)
   */
  private void constructDisplayName() {
    // Only a last or first name triggers this branch. A middle name alone falls through to the
    // phonetic parts.
    if (!TextUtils.isEmpty(getLastName()) || !TextUtils.isEmpty(getFirstName())) {
      displayName =
          VCardUtils.constructNameFromElements(vCardType, getLastName(), getMiddleName(), getFirstName()
              , getPrefix(), getSuffix());
    } else if (!TextUtils.isEmpty(getPhoneticLastName()) || !TextUtils.isEmpty(
        getPhoneticFirstName())) {
      displayName =
          VCardUtils.constructNameFromElements(vCardType, getPhoneticLastName(), getPhoneticMiddleName(),
              getPhoneticFirstName());
    } else if (!DataUtils.isEmpty(getEmails())) {
      // Only the first entry in list order is used. Later emails never influence the name.
      Iterator<EmailInfo> iterator = getEmails().iterator();
      if (iterator != null && iterator.hasNext()) {
        EmailInfo emailInfo = iterator.next();
        displayName = emailInfo.getAddress();
      }
    } else if (!DataUtils.isEmpty(getPhoneNumbers())) {
      Iterator<PhoneInfo> iterator = getPhoneNumbers().iterator();
      if (iterator != null && iterator.hasNext()) {
        PhoneInfo phoneInfo = iterator.next();
        displayName = phoneInfo.getNumber();
      }
    } else if (!DataUtils.isEmpty(getAddresses())) {
      Iterator<AddressInfo> iterator = getAddresses().iterator();
      if (iterator != null && iterator.hasNext()) {
        AddressInfo addressInfo = iterator.next();
        // The address text is formatted according to vCardType.
        displayName = addressInfo.getFormattedAddress(vCardType);
      }
    } else if (!DataUtils.isEmpty(getCompanies())) {
      Iterator<CompanyInfo> iterator = getCompanies().iterator();
      if (iterator != null && iterator.hasNext()) {
        CompanyInfo companyInfo = iterator.next();
        displayName = companyInfo.getFormattedString();
      }
    }
    // Any branch may leave null, for example when nothing matched or the chosen record returned
    // null. Mapping null to "" keeps later isEmpty checks and JSON output uniform.
    if (displayName == null) {
      displayName = "";
    }
  }

  /**
   * One vCard property as the parser hands it over: its name, its parameters (TYPE, CHARSET,
   * ENCODING ...), its values (split on ';' for the structured properties) and, for BASE64
   * data, the decoded bytes.
   */
  public static class Property {
    /**
     * Raw name as the parser gave it. addProperty compares it exactly, so it has to arrive upper
     * case to match.
     */
    public String mPropertyName;
    /**
     * One name can carry several values. For example, TYPE=HOME followed by TYPE=PREF yields
     * ["HOME", "PREF"] in arrival order.
     */
    public final Map<String, Collection<String>> mParameterMap = new HashMap<String, Collection<String>>();
    public final List<String> mPropertyValueList = new ArrayList<String>();
    /**
     * Decoded binary data, read only for PHOTO and LOGO.
     */
    public byte[] mPropertyBytes;

    public void setPropertyName(String propertyName) {
      mPropertyName = propertyName;
    }

    /**
     * The value collection is created on the first use of a name. Later values are appended,
     * duplicates included.
     */
    public void addParameter(String paramName, String paramValue) {
      Collection<String> values = mParameterMap.get(paramName);
      if (values == null) {
        values = new ArrayList<String>();
        mParameterMap.put(paramName, values);
      }
      values.add(paramValue);
    }

    public void addToPropertyValueList(String propertyValue) {
      mPropertyValueList.add(propertyValue);
    }

    public void setPropertyBytes(byte[] propertyBytes) {
      mPropertyBytes = propertyBytes;
    }
  }

  //----------------parseVCard-------------

  public void addProperty(Property property) {
    // Dispatches one parsed property by its name into the matching field or detail list. Unknown
    // names fall through every branch and are dropped. Order matters in a few places: FN beats
    // NAME, and TITLE and ORG merge into one company record.
    final String propertyName = property.mPropertyName;
    final Map<String, Collection<String>> paramMap = property.mParameterMap;
    final List<String> propertyValueList = property.mPropertyValueList;
    final byte[] propertyBytes = property.mPropertyBytes;

    // A property without values is dropped here, even one that carries only bytes.
    if (propertyValueList.size() == 0) {
      return;
    }
    // Multi-part values are joined with ';' and trimmed, for example ["a","b"] becomes "a;b".
    // Branches that need the parts, such as N, ADR and ORG, read the list instead.
    final String propertyValue = listToString(propertyValueList).trim();

    if (propertyName.equals("VERSION")) {
      // vCard version. Ignore this.
    } else if (propertyName.equals("FN")) {
      // FN always overwrites, so an FN after NAME wins, and an FN before NAME blocks it.
      this.displayName = propertyValue;
    } else if (propertyName.equals("NAME") && this.displayName == null) {
      this.displayName = propertyValue;
    } else if (propertyName.equals("N")) {
      // Receives the separate components, not the joined string.
      handleNProperty(propertyValueList);
    } else if (propertyName.equals("X-GROUP")) {
      // 分组信息
      for (String id : propertyValueList) {
        GroupMemberShipInfo memberShip = new GroupMemberShipInfo();
        memberShip.setId(new Long(id));
        handleGroupProperty(memberShip);
      }
    } else if (propertyName.equals("SORT-STRING")) {
      // Kept only as the phonetic full name. It does not feed the phonetic parts.
      this.phoneticFullName = propertyValue;
    } else if (propertyName.equals("NICKNAME")
        || propertyName.equals("X-EPOCSECONDNAME")
        || propertyName.equals("X-NICKNAME")) {
      // 处理nickname
      addNickName(propertyValue);
    } else if (propertyName.equals("SOUND")) {
      // SOUND 暂不处理
    } else if (propertyName.equals("ADR")) {
      // An address whose components are all empty strings is skipped, so a line like "ADR:;;;;;;"
      // adds nothing.
      boolean insert = true;
      for (String value : propertyValueList) {
        if (value.length() > 0) {
          insert = false;
          break;
        }
      }
      if (insert) {
        return;
      }
      int type = -1;
      String label = null;
      boolean isPrimary = false;
      // TYPE values are scanned in order, and a later recognized value overrides an earlier type.
      // PREF only sets the primary flag.
      final Collection<String> typeCollection = paramMap.get("TYPE");
      if (typeCollection != null) {
        for (String typeParameter : typeCollection) {
          String typeParameterUpper = typeParameter.toUpperCase();
          if (typeParameterUpper.equals("PREF")) {
            isPrimary = true;
          } else if (typeParameterUpper.equals("HOME")) {
            type = 1;
          } else if (typeParameterUpper.equals("WORK")
              || typeParameterUpper.equalsIgnoreCase("COMPANY")) {
            type = 2;
          } else if (typeParameterUpper.equals("PARCEL")
              || typeParameterUpper.equals("DOM")
              || typeParameterUpper.equals("INTL")) {
            // No field for these types; ignored.
          } else {
            // An "X-" prefix is stripped only while no type has been set. For example,
            // TYPE=X-CUSTOM gives type 0 and label "CUSTOM", but TYPE=HOME,X-CUSTOM gives type 0
            // and label "X-CUSTOM".
            if (typeParameterUpper.startsWith("X-") && type < 0) {
              typeParameterUpper = typeParameterUpper.substring(2);
            }
            type = 0;
            label = typeParameterUpper;
          }
        }
      }
      // An address without a usable TYPE defaults to type 1, the same value HOME gives.
      if (type < 0) {
        type = 1;
      }
      // Passes the raw component list, so each component keeps its position in the address.
      addPostal(type, propertyValueList, label, isPrimary);
    } else if (propertyName.equals("EMAIL")) {
      // Same TYPE scan as ADR, but CELL is recognized, and PARCEL-like values count as custom
      // labels.
      int type = -1;
      String typeString = null;
      boolean isPrimary = false;
      final Collection<String> typeCollection = paramMap.get("TYPE");
      if (typeCollection != null) {
        for (String typeParameter : typeCollection) {
          String typeParameterUpper = typeParameter.toUpperCase();
          if (typeParameterUpper.equals("PREF")) {
            isPrimary = true;
          } else if (typeParameterUpper.equals("HOME")) {
            type = 1;
          } else if (typeParameterUpper.equals("WORK")) {
            type = 2;
          } else if (typeParameterUpper.equals("CELL")) {
            type = 4;
          } else {
            if (typeParameterUpper.startsWith("X-") && type < 0) {
              typeParameterUpper = typeParameterUpper.substring(2);
            }
            type = 0;
            typeString = typeParameterUpper;
          }
        }
      }
      // An email without a usable TYPE gets type 3, a value no TYPE parameter maps to here.
      if (type < 0) {
        type = 3;
      }
      addEmail(type, propertyValue, typeString, isPrimary);
    } else if (propertyName.equals("X-EVENT")) {
      // ANNIVERSARY maps to 1 and BIRTHDAY to 3. Other values become type 0 with a label, and no
      // TYPE gives 2.
      int type = -1;
      String label = null;
      final Collection<String> typeCollection = paramMap.get("TYPE");
      if (typeCollection != null) {
        for (String typeParameter : typeCollection) {
          String typeParameterUpper = typeParameter.toUpperCase();
          if (typeParameterUpper.equals("ANNIVERSARY")) {
            type = 1;
          } else if (typeParameterUpper.equals("BIRTHDAY")) {
            type = 3;
          } else {
            if (typeParameterUpper.startsWith("X-") && type < 0) {
              typeParameterUpper = typeParameterUpper.substring(2);
            }
            type = 0;
            label = typeParameterUpper;
          }
        }
      }
      if (type < 0) {
        type = 2;
      }
      addEvent(type, propertyValue, label);
    } else if (propertyName.equals("BDAY")) {
      // BDAY and X-ANNIVERSARY reuse the same type numbers as the X-EVENT TYPE values BIRTHDAY and
      // ANNIVERSARY, with no label.
      addEvent(3, propertyValue, null);
    } else if (propertyName.equals("X-ANNIVERSARY")) {
      addEvent(1, propertyValue, null);
    } else if (propertyName.equals("X-SIP")) {
      // Same TYPE handling as EMAIL without CELL. The default is 3.
      int type = -1;
      String typeString = null;
      boolean isPrimary = false;
      final Collection<String> typeCollection = paramMap.get("TYPE");
      if (typeCollection != null) {
        for (String typeParameter : typeCollection) {
          String typeParameterUpper = typeParameter.toUpperCase();
          if (typeParameterUpper.equals("PREF")) {
            isPrimary = true;
          } else if (typeParameterUpper.equals("HOME")) {
            type = 1;
          } else if (typeParameterUpper.equals("WORK")) {
            type = 2;
          } else {
            if (typeParameterUpper.startsWith("X-") && type < 0) {
              typeParameterUpper = typeParameterUpper.substring(2);
            }
            type = 0;
            typeString = typeParameterUpper;
          }
        }
      }
      if (type < 0) {
        type = 3;
      }
      addSip(type, propertyValue, typeString, isPrimary);
    } else if (propertyName.equals("ORG")) {
      // Only the primary flag is read from TYPE. The company record always gets type 1.
      boolean isPrimary = false;
      final Collection<String> typeCollection = paramMap.get("TYPE");
      if (typeCollection != null) {
        for (String typeParameter : typeCollection) {
          // Matched exactly as given, without upper-casing, unlike the other branches.
          if (typeParameter.equals("PREF")) {
            isPrimary = true;
          }
        }
      }
      handleOrgValue(1, propertyValueList, isPrimary);
    } else if (propertyName.equals("TITLE")) {
      // The joined, trimmed value becomes the title of a new or existing company record.
      handleTitleValue(propertyValue);
    } else if (propertyName.equals("ROLE")) {
      // ignore.
    } else if (propertyName.equals("PHOTO")
        || propertyName.equals("LOGO")) {
      // A VALUE parameter containing URL means the data is a reference, and such photos are
      // skipped entirely.
      Collection<String> typeCollection = paramMap.get("VALUE");
      if (typeCollection != null && typeCollection.contains("URL")) {
        // Photos given by URL are not imported.
      } else {
        typeCollection = paramMap.get("TYPE");
        boolean isPrimary = false;
        String format = null;
        if (typeCollection != null) {
          // The first non-PREF TYPE value is taken as the format name, and later ones are ignored.
          for (String type : typeCollection) {
            if ("PREF".equals(type)) {
              isPrimary = true;
            } else {
              // vCard specifies image format types such as JPEG, PNG, and GIF.
              // We ignore them.
              if (format == null) {
                format = type;
              }
            }
          }
        }

        // The bytes come from the parser's decoded data, not from the text value.
        addPhotoBytes(format, propertyBytes, isPrimary);
      }
    } else if (propertyName.equals("TEL")) {
      // VCardUtils decides between a numeric type and a custom label. A non-Integer result is kept
      // as a label with type 0.
      Collection<String> typeCollection = paramMap.get("TYPE");
      Object objPhoneType =
          VCardUtils.getPhoneTypeFromStrings(typeCollection, propertyValue);
      final int phoneType;
      final String label;
      if (objPhoneType instanceof Integer) {
        phoneType = (Integer) objPhoneType;
        label = null;
      } else {
        phoneType = 0;
        label = objPhoneType.toString();
      }
      boolean isPrimary = false;
      // PREF is looked up with an exact, case-sensitive contains.
      if (typeCollection != null && typeCollection.contains("PREF")) {
        isPrimary = true;
      }
      addPhone(phoneType, propertyValue, label, isPrimary);
    } else if (propertyName.equals("X-SKYPE-PSTNNUMBER")) {
      // This is a Skype-specific field.
      Collection<String> typeCollection = paramMap.get("TYPE");
      boolean isPrimary = false;
      if (typeCollection != null && typeCollection.contains("PREF")) {
        isPrimary = true;
      }
      // Always stored as phone type 7, with no label.
      addPhone(7, propertyValue, null, isPrimary);
    } else if (sImMap.containsKey(propertyName)) {
      // Some vCard formats have specific property names for IM fields.
      final int protocol = sImMap.get(propertyName);
      Collection<String> typeCollection = paramMap.get("TYPE");

      int type = -1;
      String label = null;
      boolean isPrimary = false;
      if (typeCollection != null) {
        for (String typeParameter : typeCollection) {
          String typeParameterUpper = typeParameter.toUpperCase();
          if (typeParameterUpper.equals("PREF")) {
            isPrimary = true;
          } else if (type < 0) {
            if (typeParameterUpper.equalsIgnoreCase("HOME")) {
              type = 1;
            } else if (typeParameterUpper.equalsIgnoreCase("WORK")) {
              type = 2;
            } else {
              if (typeParameterUpper.startsWith("X-")) {
                typeParameterUpper = typeParameterUpper.substring(2);
              }
              type = 0;
              label = typeParameterUpper;
            }
          }
        }
      }

      // No usable TYPE defaults to 1, the same value HOME gives.
      if (type < 0) {
        type = 1;
      }
      addIm(protocol, null, type, label, propertyValue, isPrimary);
    } else if (propertyName.equals("X-IM")) {
      // The protocol comes from TYPE values, default 0. An unrecognized name sets a custom
      // protocol with protocol -1. Because the scan continues, a later known name resets the
      // number but leaves the custom name set.
      String label = null;
      String customProtocol = null;
      int type = -1;
      boolean isPrimary = false;
      int protocol = 0;
      final Collection<String> typeCollection = paramMap.get("TYPE");
      if (typeCollection != null) {
        for (final String typeParameter : typeCollection) {
          final String typeParameterUpper = typeParameter.toUpperCase();
          if (typeParameterUpper.equals("PREF")) {
            isPrimary = true;
          } else if (typeParameterUpper.equalsIgnoreCase("HOME")) {
            type = 1;
          } else if (typeParameterUpper.equalsIgnoreCase("WORK")) {
            type = 2;
          } else if (typeParameterUpper.startsWith("X-")) {
            if (type < 0) {
              label = typeParameterUpper.substring(2);
              type = 0;
            }
          } else if (typeParameterUpper.equals("AIM")) {
            protocol = 0;
          } else if (typeParameterUpper.equals("MSN")) {
            protocol = 1;
          } else if (typeParameterUpper.equals("YAHOO")) {
            protocol = 2;
          } else if (typeParameterUpper.equals("SKYPE")) {
            protocol = 3;
          } else if (typeParameterUpper.equals("QQ")) {
            protocol = 4;
          } else if (typeParameterUpper.equals("GOOGLE_TALK")) {
            protocol = 5;
          } else if (typeParameterUpper.equals("ICQ")) {
            protocol = 6;
          } else if (typeParameterUpper.equals("JABBER")) {
            protocol = 7;
          } else if (typeParameterUpper.equals("NETMEETING")) {
            // NETMEETING is stored under the same protocol number as JABBER.
            protocol = 7;
          } else {
            customProtocol = typeParameterUpper;
            protocol = -1;
          }
        }
      }
      if (type < 0) {
        type = 1;
      }
      addIm(protocol, customProtocol, type, label, propertyValue, isPrimary);
    } else if (propertyName.equals("NOTE")) {
      // The whole joined, trimmed value becomes one note record.
      addNote(propertyValue);
    } else if (propertyName.equals("URL")) {
      // HOMEPAGE, BLOG, PROFILE, HOME, WORK and FTP map to 1 to 6. Other values become type 0 with
      // a label, stripped of "X-" while no type is set. A later value overrides an earlier one.
      int type = -1;
      String typeString = null;
      final Collection<String> typeCollection = paramMap.get("TYPE");
      if (typeCollection != null) {
        for (String typeParameter : typeCollection) {
          String typeParameterUpper = typeParameter.toUpperCase();
          if (typeParameterUpper.equals("HOMEPAGE")) {
            type = 1;
          } else if (typeParameterUpper.equals("BLOG")) {
            type = 2;
          } else if (typeParameterUpper.equals("PROFILE")) {
            type = 3;
          } else if (typeParameterUpper.equals("HOME")) {
            type = 4;
          } else if (typeParameterUpper.equals("WORK")) {
            type = 5;
          } else if (typeParameterUpper.equals("FTP")) {
            type = 6;
          } else {
            if (typeParameterUpper.startsWith("X-") && type < 0) {
              typeParameterUpper = typeParameterUpper.substring(2);
            }
            type = 0;
            typeString = typeParameterUpper;
          }
        }
      }
      // A URL without a usable TYPE gets type 1, the same value HOMEPAGE gives.
      if (type < 0) {
        type = 1;
      }
      addWebsite(type, propertyValue, typeString);
    } else if (propertyName.equals("X-PHONETIC-FIRST-NAME")) {
      // Each phonetic property overwrites its part, so the last occurrence wins.
      this.setPhoneticFirstName(propertyValue);
    } else if (propertyName.equals("X-PHONETIC-MIDDLE-NAME")) {
      this.setPhoneticMiddleName(propertyValue);
    } else if (propertyName.equals("X-PHONETIC-LAST-NAME")) {
      this.setPhoneticLastName(propertyValue);
    } else if (propertyName.equals("X-ANDROID-CUSTOM")) {
      // ignore.
    }
  }

  /**
   * Joins with ';' between items but not after the last one. One item is returned as is, and an
   * empty list gives "".
   */
  private String listToString(final List<String> list) {
    final int size = list.size();
    if (size > 1) {
      final StringBuilder builder = new StringBuilder();
      int i = 0;
      for (final Iterator<String> iter = list.iterator(); iter.hasNext();) {
        builder.append(iter.next());
        if (i < size - 1) {
          builder.append(";");
        }
        i++;
      }
      return builder.toString();
    } else if (size == 1) {
      return list.get(0);
    } else {
      return "";
    }
  }

  /**
   * Splits N components by position: 0 last, 1 first, 2 middle, 3 prefix, 4 suffix. Components
   * past the fifth are ignored, and parts the property lacks keep their earlier values.
   */
  private void handleNProperty(final List<String> paramValues) {
    if (paramValues == null || paramValues.size() < 1) {
      return;
    }
    final int length = paramValues.size();
    // 最多取5个字段
    switch (length <= 5 ? length : 5) {
      case 5:
        setSuffix(paramValues.get(4));
      case 4:
        setPrefix(paramValues.get(3));
      case 3:
        setMiddleName(paramValues.get(2));
      case 2:
        setFirstName(paramValues.get(1));
      default:
        break;
    }
    // The last name is always taken from index 0, whatever the length.
    setLastName(paramValues.get(0));
  }

  /**
   * Creates the list on first use. Duplicate group ids are kept as separate records.
   */
  private void handleGroupProperty(GroupMemberShipInfo info) {
    if (this.groupMemberShips == null) {
      this.groupMemberShips = new ArrayList<GroupMemberShipInfo>();
    }
    this.groupMemberShips.add(info);
  }

  private void addNickName(String value) {
    if (getNicknames() == null) {
      setNicknames(new ArrayList<NicknameInfo>());
    }
    NicknameInfo info = new NicknameInfo();
    info.setName(value);
    getNicknames().add(info);
  }

  /**
   * The custom label is stored alongside the type, and the primary flag becomes 1 or 0.
   */
  private void addEmail(int emailType, String emailValue, String typeString, boolean isPrimary) {
    if (getEmails() == null) {
      setEmails(new ArrayList<EmailInfo>());
    }
    EmailInfo info = new EmailInfo();
    info.setType(emailType);
    info.setAddress(emailValue);
    info.setLabel(typeString);
    info.setIsPrimary(isPrimary ? 1 : 0);
    getEmails().add(info);
  }

  /**
   * The value is stored as the start date exactly as written in the vCard, with no date parsing.
   */
  private void addEvent(int type, String value, String typeString) {

    if (getEvents() == null) {
      setEvents(new ArrayList<EventInfo>());
    }

    EventInfo eventInfo = new EventInfo();
    eventInfo.setType(type);
    eventInfo.setStartDate(value);
    eventInfo.setLabel(typeString);
    getEvents().add(eventInfo);
  }

  private void addSip(int type, String sipValue, String typeString, boolean isPrimary) {
    if (getSips() == null) {
      setSips(new ArrayList<SipInfo>());
    }
    SipInfo info = new SipInfo();
    info.setType(type);
    info.setAddress(sipValue);
    info.setLabel(typeString);
    info.setIsPrimary(isPrimary ? 1 : 0);
    getSips().add(info);
  }

  /**
   * Maps the ADR components by position: PO box, extended address, street, city, region, postal
   * code, country. Missing trailing components leave those fields unset, and extra ones are
   * ignored.
   */
  private void addPostal(int type, List<String> values, String label, boolean isPrimary) {
    if (getAddresses() == null) {
      setAddresses(new ArrayList<AddressInfo>());
    }
    AddressInfo info = new AddressInfo();
    info.setType(type);
    info.setLabel(label);
    info.setIsPrimary(isPrimary ? 1 : 0);

    int size = values.size();
    if (size > 0) {
      info.setPobox(values.get(0));
    }
    if (size > 1) {
      info.setExtendedAddress(values.get(1));
    }
    if (size > 2) {
      info.setStreet(values.get(2));
    }
    if (size > 3) {
      info.setCity(values.get(3));
    }
    if (size > 4) {
      info.setRegion(values.get(4));
    }
    if (size > 5) {
      info.setPostCode(values.get(5));
    }
    if (size > 6) {
      info.setCountry(values.get(6));
    }

    getAddresses().add(info);
  }

  /**
   * Each call appends a separate record. Merging with a TITLE-only or ORG-only entry is done by
   * the callers.
   */
  private void addNewOrganization(int type, String name,
      String department, String position, boolean isPrimary) {
    if (getCompanies() == null) {
      setCompanies(new ArrayList<CompanyInfo>());
    }
    CompanyInfo info = new CompanyInfo();
    info.setType(type);
    info.setName(name);
    info.setDepartment(department);
    info.setTitle(position);
    info.setIsPrimary(isPrimary ? 1 : 0);
    getCompanies().add(info);
  }

  /**
   * The first ORG component is the company name, and the rest are joined with single spaces as the
   * department. For example, ["Acme", "R&D", "Lab"] gives company "Acme" and department "R&D Lab",
   * while one component gives no department.
   */
  private void handleOrgValue(int type, List<String> orgList, boolean isPrimary) {
    final String companyName;
    final String departmentName;
    if (orgList == null) {
      orgList = sEmptyList;
    }
    switch (orgList.size()) {
      case 0:
        companyName = "";
        departmentName = null;
        break;
      case 1:
        companyName = orgList.get(0);
        departmentName = null;
        break;
      default: {
        final StringBuilder builder = new StringBuilder();
        int size = orgList.size();
        companyName = orgList.get(0);
        for (int i = 1; i < size; i++) {
          if (i > 1) {
            builder.append(' ');
          }
          builder.append(orgList.get(i));
        }
        departmentName = builder.toString();
        break;
      }
    }

    // A TITLE seen earlier creates a company with a null name, and this ORG fills that entry
    // instead of adding a second one. Only the first such entry is filled, with name and
    // department. Its type is left as it was.
    if (getCompanies() != null) {
      Iterator<CompanyInfo> iterator = getCompanies().iterator();
      while (iterator.hasNext()) {
        CompanyInfo companyInfo = iterator.next();
        if (companyInfo.getName() == null) {
          companyInfo.setName(companyName);
          companyInfo.setDepartment(departmentName);
          companyInfo.setIsPrimary(isPrimary ? 1 : 0);
          return;
        }
      }
    }

    addNewOrganization(type, companyName, departmentName, null, isPrimary);
  }

  /**
   * Fills the first company whose title is still null, so an ORG seen earlier receives this title.
   * Without such a record, a new company with a null name is created for a later ORG to fill.
   */
  private void handleTitleValue(String title) {
    if (getCompanies() != null) {
      Iterator<CompanyInfo> iterator = getCompanies().iterator();
      while (iterator.hasNext()) {
        CompanyInfo companyInfo = iterator.next();
        if (companyInfo.getTitle() == null) {
          companyInfo.setTitle(title);
          return;
        }
      }
    }

    // The new record gets type 1, a null name and department, and is not primary.
    addNewOrganization(1, null, null, title, false);
  }

  /**
   * Stores only the bytes and the primary flag on the new record.
   */
  private void addPhotoBytes(String formatName, byte[] photoBytes, boolean isPrimary) {
    if (getPhotoes() == null) {
      setPhotoes(new ArrayList<PhotoInfo>());
    }
    PhotoInfo info = new PhotoInfo();
    info.setBinaryData(photoBytes);
    info.setIsPrimary(isPrimary ? 1 : 0);
    getPhotoes().add(info);
  }

  /**
   * Trims the number and, except for pagers, reformats it with Android's PhoneNumberUtils, using
   * Japanese or NANP rules depending on vCardType.
   */
  private void addPhone(int phoneType, String number, String label, boolean isPrimary) {
    if (getPhoneNumbers() == null) {
      setPhoneNumbers(new ArrayList<PhoneInfo>());
    }
    final SpannableStringBuilder tmpBuilder = new SpannableStringBuilder();
    String formattedNumber = number.trim();
    // Pager numbers (type 6) are kept unformatted.
    if (phoneType != 6) {
      tmpBuilder.append(formattedNumber);
      // formatNumber edits the builder in place, so the formatted text is read back from it on the
      // next line.
      PhoneNumberUtils.formatNumber(tmpBuilder, VCardConfig.isJapaneseDevice(vCardType)
          ? PhoneNumberUtils.FORMAT_JAPAN : PhoneNumberUtils.FORMAT_NANP);
      formattedNumber = tmpBuilder.toString();
    }
    PhoneInfo info = new PhoneInfo();
    info.setType(phoneType);
    info.setNumber(formattedNumber);
    info.setLabel(label);
    info.setIsPrimary(isPrimary ? 1 : 0);
    getPhoneNumbers().add(info);
  }

  /**
   * The protocol number is stored as decimal text. For example, -1 for a custom protocol becomes
   * "-1", with the custom name kept alongside.
   */
  private void addIm(int protocol, String customProtocol, int type, String label, String data,
      boolean isPrimary) {
    if (getIms() == null) {
      setIms(new ArrayList<ImInfo>());
    }
    ImInfo info = new ImInfo();
    info.setProtocol("" + protocol);
    info.setCustomProtocol(customProtocol);
    info.setType(type);
    info.setLabel(label);
    info.setData(data);
    info.setIsPrimary(isPrimary ? 1 : 0);
    getIms().add(info);
  }

  /**
   * Each NOTE property becomes its own record, and several notes are kept in arrival order.
   */
  private void addNote(String propertyValue) {
    if (getNotes() == null) {
      setNotes(new ArrayList<NoteInfo>());
    }
    NoteInfo info = new NoteInfo();
    info.setNote(propertyValue);
    getNotes().add(info);
  }

  /**
   * The label is only set for custom types, with type 0.
   */
  private void addWebsite(int type, String urlValue, String label) {
    if (getWebsites() == null) {
      setWebsites(new ArrayList<WebsiteInfo>());
    }
    WebsiteInfo info = new WebsiteInfo();
    info.setType(type);
    info.setUrl(urlValue);
    info.setLabel(label);
    getWebsites().add(info);
  }

  /**
   * Produces the same keys as toJSONObject and returns them serialized. Empty strings and empty
   * lists are left out, while the numeric fields are always present.
   */
  @Override public String toJSONString() {
    JSONObject object = new JSONObject();
    object.put("id", id);
    object.put("defaultRawId", defaultRawId);
    if (!TextUtils.isEmpty(displayName)) {
      object.put("displayName", displayName);
    } else {
      // The fallback only fills the JSON key and does not change the displayName field. First,
      // middle and last names are concatenated without separators, so "John", "" and "Doe" give
      // "JohnDoe".
      String dn = "";
      if (!TextUtils.isEmpty(firstName)) {
        dn += firstName;
      }
      if (!TextUtils.isEmpty(middleName)) {
        dn += middleName;
      }
      if (!TextUtils.isEmpty(lastName)) {
        dn += lastName;
      }
      if (!TextUtils.isEmpty(dn)) {
        object.put("displayName", dn);
      }
    }

    if (!TextUtils.isEmpty(accountName)) {
      object.put("accountName", accountName);
    }
    if (!TextUtils.isEmpty(accountType)) {
      object.put("accountType", accountType);
    }
    // These counters are written even when zero, unlike the text fields.
    object.put("photoId", photoId);
    object.put("starred", starred);
    object.put("timesContacted", timesContacted);
    object.put("lastTimeContacted", lastTimeContacted);

    if (!TextUtils.isEmpty(customRingtone)) {
      object.put("customRingtone", customRingtone);
    }
    if (!TextUtils.isEmpty(firstName)) {
      object.put("firstName", firstName);
    }
    if (!TextUtils.isEmpty(lastName)) {
      object.put("lastName", lastName);
    }
    if (!TextUtils.isEmpty(middleName)) {
      object.put("middleName", middleName);
    }
    if (!TextUtils.isEmpty(phoneticFullName)) {
      object.put("phoneticFullName", phoneticFullName);
    }
    if (!TextUtils.isEmpty(phoneticFirstName)) {
      object.put("phoneticFirstName", phoneticFirstName);
    }
    if (!TextUtils.isEmpty(phoneticLastName)) {
      object.put("phoneticLastName", phoneticLastName);
    }
    if (!TextUtils.isEmpty(phoneticMiddleName)) {
      object.put("phoneticMiddleName", phoneticMiddleName);
    }
    if (!TextUtils.isEmpty(prefix)) {
      object.put("prefix", prefix);
    }
    if (!TextUtils.isEmpty(suffix)) {
      object.put("suffix", suffix);
    }
    // Lists are put in as list objects and serialized by the JSON library, so each record's own
    // JSON form decides the nested content.
    if (nicknames != null && nicknames.size() > 0) {
      object.put("nicknames", nicknames);
    }
    if (phoneNumbers != null && phoneNumbers.size() > 0) {
      object.put("phoneNumbers", phoneNumbers);
    }
    if (emails != null && emails.size() > 0) {
      object.put("emails", emails);
    }
    if (sips != null && sips.size() > 0) {
      object.put("sips", sips);
    }
    if (companies != null && companies.size() > 0) {
      object.put("companies", companies);
    }
    if (addresses != null && addresses.size() > 0) {
      object.put("addresses", addresses);
    }
    if (websites != null && websites.size() > 0) {
      object.put("websites", websites);
    }
    if (ims != null && ims.size() > 0) {
      object.put("ims", ims);
    }
    if (events != null && events.size() > 0) {
      object.put("events", events);
    }
    if (notes != null && notes.size() > 0) {
      object.put("notes", notes);
    }
    if (photoes != null && photoes.size() > 0) {
      object.put("photoes", photoes);
    }
    if (groupMemberShips != null && groupMemberShips.size() > 0) {
      object.put("groupMemberShips", groupMemberShips);
    }
    return object.toJSONString();
  }

  /**
   * The public adders append ready-made records without any parsing or number formatting. They are
   * used when a contact is built directly rather than from vCard text.
   */
  public void addNickname(NicknameInfo info) {
    if (nicknames == null) {
      nicknames = new ArrayList<>();
    }
    nicknames.add(info);
  }

  /**
   * Unlike the private addPhone used in parsing, the number is stored exactly as the record holds
   * it.
   */
  public void addPhoneNumber(PhoneInfo info) {
    if (phoneNumbers == null) {
      phoneNumbers = new ArrayList<>();
    }
    phoneNumbers.add(info);
  }

  public void addEmail(EmailInfo info) {
    if (emails == null) {
      emails = new ArrayList<>();
    }
    emails.add(info);
  }

  public void addSip(SipInfo info) {
    if (sips == null) {
      sips = new ArrayList<>();
    }
    sips.add(info);
  }

  public void addCompany(CompanyInfo info) {
    if (companies == null) {
      companies = new ArrayList<>();
    }
    companies.add(info);
  }

  public void addAddress(AddressInfo info) {
    if (addresses == null) {
      addresses = new ArrayList<>();
    }
    addresses.add(info);
  }

  public void addWebsite(WebsiteInfo info) {
    if (websites == null) {
      websites = new ArrayList<>();
    }
    websites.add(info);
  }

  public void addIm(ImInfo info) {
    if (ims == null) {
      ims = new ArrayList<>();
    }
    ims.add(info);
  }

  public void addEvent(EventInfo info) {
    if (events == null) {
      events = new ArrayList<>();
    }
    events.add(info);
  }

  public void addNote(NoteInfo info) {
    if (notes == null) {
      notes = new ArrayList<>();
    }
    notes.add(info);
  }

  public void addPhoto(PhotoInfo info) {
    if (photoes == null) {
      photoes = new ArrayList<>();
    }
    photoes.add(info);
  }

  public void addGroupMemberShip(GroupMemberShipInfo info) {
    if (groupMemberShips == null) {
      groupMemberShips = new ArrayList<>();
    }
    groupMemberShips.add(info);
  }

  /**
   * Selection state is not kept, so this call has no effect.
   */
  @Override public void setSelected(boolean flag) {

  }

  /**
   * Builds the same keys as toJSONString and returns the object itself, so callers can nest it or
   * add keys before serializing.
   */
  @Override public JSONObject toJSONObject() {
    JSONObject object = new JSONObject();
    object.put("id", id);
    object.put("defaultRawId", defaultRawId);
    if (!TextUtils.isEmpty(displayName)) {
      object.put("displayName", displayName);
    } else {
      String dn = "";
      if (!TextUtils.isEmpty(firstName)) {
        dn += firstName;
      }
      if (!TextUtils.isEmpty(middleName)) {
        dn += middleName;
      }
      if (!TextUtils.isEmpty(lastName)) {
        dn += lastName;
      }
      if (!TextUtils.isEmpty(dn)) {
        object.put("displayName", dn);
      }
    }

    if (!TextUtils.isEmpty(accountName)) {
      object.put("accountName", accountName);
    }
    if (!TextUtils.isEmpty(accountType)) {
      object.put("accountType", accountType);
    }
    object.put("photoId", photoId);
    object.put("starred", starred);
    object.put("timesContacted", timesContacted);
    object.put("lastTimeContacted", lastTimeContacted);

    if (!TextUtils.isEmpty(customRingtone)) {
      object.put("customRingtone", customRingtone);
    }
    if (!TextUtils.isEmpty(firstName)) {
      object.put("firstName", firstName);
    }
    if (!TextUtils.isEmpty(lastName)) {
      object.put("lastName", lastName);
    }
    if (!TextUtils.isEmpty(middleName)) {
      object.put("middleName", middleName);
    }
    if (!TextUtils.isEmpty(phoneticFullName)) {
      object.put("phoneticFullName", phoneticFullName);
    }
    if (!TextUtils.isEmpty(phoneticFirstName)) {
      object.put("phoneticFirstName", phoneticFirstName);
    }
    if (!TextUtils.isEmpty(phoneticLastName)) {
      object.put("phoneticLastName", phoneticLastName);
    }
    if (!TextUtils.isEmpty(phoneticMiddleName)) {
      object.put("phoneticMiddleName", phoneticMiddleName);
    }
    if (!TextUtils.isEmpty(prefix)) {
      object.put("prefix", prefix);
    }
    if (!TextUtils.isEmpty(suffix)) {
      object.put("suffix", suffix);
    }
    if (nicknames != null && nicknames.size() > 0) {
      object.put("nicknames", nicknames);
    }
    if (phoneNumbers != null && phoneNumbers.size() > 0) {
      object.put("phoneNumbers", phoneNumbers);
    }
    if (emails != null && emails.size() > 0) {
      object.put("emails", emails);
    }
    if (sips != null && sips.size() > 0) {
      object.put("sips", sips);
    }
    if (companies != null && companies.size() > 0) {
      object.put("companies", companies);
    }
    if (addresses != null && addresses.size() > 0) {
      object.put("addresses", addresses);
    }
    if (websites != null && websites.size() > 0) {
      object.put("websites", websites);
    }
    if (ims != null && ims.size() > 0) {
      object.put("ims", ims);
    }
    if (events != null && events.size() > 0) {
      object.put("events", events);
    }
    if (notes != null && notes.size() > 0) {
      object.put("notes", notes);
    }
    if (photoes != null && photoes.size() > 0) {
      object.put("photoes", photoes);
    }
    if (groupMemberShips != null && groupMemberShips.size() > 0) {
      object.put("groupMemberShips", groupMemberShips);
    }
    return object;
  }

  /**
   * Always reports unselected, whatever setSelected was given.
   */
  @Override public boolean isSelected() {
    return false;
  }

  /**
   * Reports a size of 0 for every contact.
   */
  @Override public long getSize() {
    return 0;
  }

  /**
   * Contacts have no file path, so this is always null.
   */
  @Override public String getPath() {
    return null;
  }
}
