/*
 * Holds one contact phone number with its Android type, custom label and primary flag. It turns
 * that number into a vCard TEL line and a JSON form. Equality and hashing look only at the number,
 * ignoring case, so two entries with the same number but different types count as duplicates.
 */
package com.qihoo360.mobilesafe.businesscard.vcard.contact;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import b.a.a.d;

import com.qihoo360.mobilesafe.businesscard.model.VCardProperty;

public final class PhoneProperty extends VCardProperty
{
	private long id;
	private int type;
	private String number;
	private int primary;
	private String label;
	
	
	public void setType(int type)
    {
        this.type = type;
    }
	
	public void setId(long id)
	{
		this.id = id;
	}

	public void setNumber(String number)
	{
		// Dashes are stripped on entry, so "138-0000-1111" is stored as "13800001111". Equality,
		// hashing and both outputs then see the bare digits.
		this.number = (number != null) ? number.replaceAll("-", "") : number;
	}

	public String getNumber()
	{
		return number;
	}
	
	public void setPrimary(int primary)
	{
		this.primary = primary;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public int getType()
	{
		return type;
	}

	public int getPrimary()
	{
		return primary;
	}

	public String getLabel()
	{
		return label;
	}

	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		if (object instanceof PhoneProperty)
		{
			PhoneProperty temp = (PhoneProperty)object;
			// Only the number is compared; type, label, id and primary are ignored. A null number
			// equals only another null number.
			if (null != number)
			{
				result = number.equalsIgnoreCase(temp.number);
			}
			else
			{
				result = (temp.number == null);
			}
		}
		return result;
	}

	public String toVcardString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("TEL");
        // Each Android phone type becomes the vCard TEL parameters after "TEL". Some map to the
        // same output: TYPE_WORK and TYPE_COMPANY_MAIN both write ";WORK", and TYPE_MAIN writes
        // ";PREF".
        switch (type)
        {
        case Phone.TYPE_CUSTOM:
            // A custom type with label "Fax2" gives "TEL;X-Fax2:123\r\n". With an empty label, no
            // parameter is written.
            if (!TextUtils.isEmpty(label))
            {
                sb.append(";X-").append(label);
            }
            break;
        case Phone.TYPE_HOME:
            sb.append(";HOME");
            break;
        case Phone.TYPE_WORK:
            sb.append(";WORK");
            break;
        // TYPE_OTHER and any unlisted type write no parameter, giving a bare "TEL:123\r\n".
        case Phone.TYPE_OTHER:
            break;
        case Phone.TYPE_CALLBACK:
            sb.append(";X-CALLBACK");
            break;
        case Phone.TYPE_CAR:
            sb.append(";CAR");
            break;
        case Phone.TYPE_COMPANY_MAIN:
            sb.append(";WORK");
            break;
        case Phone.TYPE_FAX_HOME:
            sb.append(";FAX;HOME");
            break;
        case Phone.TYPE_FAX_WORK:
            sb.append(";FAX;WORK");
            break;
        case Phone.TYPE_ISDN:
            sb.append(";ISDN");
            break;
        case Phone.TYPE_MAIN:
            sb.append(";PREF");
            break;
        case Phone.TYPE_MMS:
            sb.append(";MSG");
            break;
        case Phone.TYPE_MOBILE:
            sb.append(";CELL");
            break;
        case Phone.TYPE_OTHER_FAX:
            sb.append(";FAX");
            break;
        case Phone.TYPE_PAGER:
            sb.append(";PAGER");
            break;
        case Phone.TYPE_RADIO:
            sb.append(";X-RADIO");
            break;
        case Phone.TYPE_TELEX:
            sb.append(";X-TELEX");
            break;
        case Phone.TYPE_TTY_TDD:
            sb.append(";X-TTY");
            break;
        case Phone.TYPE_WORK_MOBILE:
            sb.append(";CELL;WORK");
            break;
        case Phone.TYPE_WORK_PAGER:
            sb.append(";PAGER;WORK");
            break;
        case Phone.TYPE_ASSISTANT:
            sb.append(";X-ASSISTANT");
            break;
        default:
            break;
        }
        sb.append(":").append(number);
        sb.append("\r\n");
        return sb.toString();
    }
	
	@Override
	public int hashCode()
	{
	    // An empty number returns 0, the same value the loop would give for zero characters.
	    if (TextUtils.isEmpty(number))
	    {
	        return 0;
	    }
	    int h = 0;
	    for (int i = 0; i < number.length(); i++)
	    {
	        // Each character is folded through upper then lower case before hashing. Strings that
	        // equalsIgnoreCase treats as equal, like "ab" and "AB", therefore hash alike.
	        h = 31 * h + Character.toLowerCase(Character.toUpperCase(number.charAt(i)));
	    }
	    return h;
	}
	
	@Override
	public String toJson()
	{
		d json = new d();
		json.put("id", id);
		json.put("type", type);
		json.put("isPrimary", primary);
		// The label and number keys are left out when empty, while id, type and isPrimary are
		// always written.
		if (!TextUtils.isEmpty(label))
		{
			json.put("label", label);
		}
		if (!TextUtils.isEmpty(number))
		{
			json.put("number", number);
		}
		return json.a();
	}
	
	@Override
	public String toString()
	{
		return "{type=" + type + ", number=" + number + ", label:" + label + ", isPrimary:" + primary + "}";
	}
}
