/*
 * Holds the text placed between sibling sub-expressions, padded with spaces.
 */
package cn.zalrator.veteran.core.condition;

public enum ConditionJoinOperatorEnum {
    And(" && "),//多个条件使用与
    Or(" || ");//多个条件使用或


    public String operate;

    ConditionJoinOperatorEnum() {
    }

    ConditionJoinOperatorEnum(String operate) {
        this.operate = operate;
    }
}
