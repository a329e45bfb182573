/*
 * Holds one node of a condition tree. A node is either a leaf carrying a single expression string
 * or a group whose children are joined by one operator, and it also lists the property keys its
 * expression reads. ConditionParser walks this tree to build a combined expression and to collect
 * the keys.
 */
package cn.zalrator.veteran.core.condition;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：判断是否包含内容的表达式规则
 **/
public class ConditionEntity implements Serializable {


    /**
     * Property names read by this node's expression, gathered across the whole tree by
     * ConditionParser.getPropertyKeys.
     */
    private List<String> keys;

    /**
     * js,regexp
     */
    private String style;


    private String expression;

    /**
     * And 表示使用 && 拼接多个子表达式，Or 表示使用 || 拼接多个子表达式
     */
    private ConditionJoinOperatorEnum joinOperator;

    /**
     * 嵌套表达式
     */
    private List<ConditionEntity> children;

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public ConditionJoinOperatorEnum getJoinOperator() {
        return joinOperator;
    }

    public void setJoinOperator(ConditionJoinOperatorEnum joinOperator) {
        this.joinOperator = joinOperator;
    }

    public List<ConditionEntity> getChildren() {
        return children;
    }

    public void setChildren(List<ConditionEntity> children) {
        this.children = children;
    }
}
