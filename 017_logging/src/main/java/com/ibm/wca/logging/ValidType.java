package com.ibm.wca.logging;

import com.ibm.logging.IRecordType;

import java.lang.reflect.Field;

/**
 * Internal class used to check record type names against the public
 * TYPE_ fields.
 */
class ValidType implements IRecordType {

    /**
     * A convenience method to get the string value of a resource bundle entry.
     * 
     * @param messageKey
     *            The key within the resource bundle which is sought.
     * @return The message.
     */
    private static String getMessage(String messageKey) {
        return WCALoggerFactory.getBundle().getString(messageKey);
    }

    public static boolean isValid(String type) {
        // For example, "warning" becomes "TYPE_WARNING". The public fields searched include the
        // constants inherited from IRecordType. A null type throws NullPointerException.
        type = "TYPE_" + type.toUpperCase();
        ValidType vmt = new ValidType();
        Class thisClass = vmt.getClass();
        Field[] publicFields = thisClass.getFields();

        boolean haveType = false;
        for (int i = 0; i < publicFields.length; i++) {
            String fieldName = publicFields[i].getName();
            if (fieldName.equals(type)) {
                haveType = true;
                break;
            }
        }
        return haveType;
    }

    public static long getTypeValue(String type) throws Exception {
        if (!isValid(type))
            throw new Exception(getMessage("ValidType.INVALID_FILTER") + type);
        type = "TYPE_" + type.toUpperCase();
        ValidType vmt = new ValidType();
        Class thisClass = vmt.getClass();
        Field f = thisClass.getField(type);
        // Interface constants are static, so getLong ignores the instance passed.
        return f.getLong(vmt);
    }
}
