/*
 * Defines integer result codes for payment responses in the 610xx and 620xx ranges plus 401. Each
 * constant is named after its own value so callers can compare a response code against these
 * names.
 */
package com.fenvidor.comic.rest.model;

public interface ComicPayErrorCode {
    int PAY_RESULT_CODE_61001 = 61001;
    int PAY_RESULT_CODE_61002 = 61002;
    int PAY_RESULT_CODE_61003 = 61003;
    int PAY_RESULT_CODE_61004 = 61004;

    int PAY_RESULT_CODE_62001 = 62001;
    int PAY_RESULT_CODE_62002 = 62002;
    int PAY_RESULT_CODE_62003 = 62003;
    int PAY_RESULT_CODE_62004 = 62004;
    int PAY_RESULT_CODE_62005 = 62005;
    int PAY_RESULT_CODE_62006 = 62006;

    int PAY_RESULT_CODE_401 = 401;
}
