/*
 * Turns a ConditionEntity tree into one parenthesised expression string and gathers every property
 * key in the tree. Leaves contribute their expression text. Groups recurse and join their
 * non-empty children with that group's operator, and each group is wrapped in parentheses. A node
 * that has children ignores its own expression.
 */
package cn.zalrator.veteran.core.condition;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConditionParser {


    /**
     * 表达式生成器
     */
    public static String parseToExpression(ConditionEntity entity) {
        if (entity == null) {
            return "";
        }
        if (StringUtils.isBlank(entity.getExpression()) && CollectionUtils.isEmpty(entity.getChildren())) {
            return "";
        }
        //只有单个表达式直接返回
        if (CollectionUtils.isEmpty(entity.getChildren())) {
            return "(" + entity.getExpression() + ")";
        }

        //有嵌套表达式
        List<ConditionEntity> children = entity.getChildren();
        StringBuilder result = new StringBuilder();
        result.append("(");
        // Precondition: a node with children needs a non-null joinOperator, or this dereference
        // throws NullPointerException.
        deepGroup(children, result, entity.getJoinOperator().operate);
        result.append(")");
        return result.toString();
    }

    private static void deepGroup(List<ConditionEntity> children, StringBuilder group, String operate) {
        boolean appended = false;
        for (ConditionEntity item : children) {
            if (StringUtils.isBlank(item.getExpression()) && CollectionUtils.isEmpty(item.getChildren())) {
                continue;
            }
            // Leaf text is appended without its own parentheses. For example, children "a>1" and
            // "b<2" under And give "(a>1 && b<2)".
            if (CollectionUtils.isEmpty(item.getChildren())) {//无嵌套时直接拼接表达式
                group.append(item.getExpression());
            } else {
                StringBuilder childrenGroup = new StringBuilder();
                childrenGroup.append("(");
                deepGroup(item.getChildren(), childrenGroup, item.getJoinOperator().operate);
                childrenGroup.append(")");
                group.append(childrenGroup);
            }
            appended = true;
            group.append(operate);
        }
        // 去掉末尾多余的连接符
        if (appended) {
            // Removes only the trailing separator, which lastIndexOf finds at the end. If every
            // child was skipped, nothing is appended and the group stays "()".
            group.delete(group.lastIndexOf(operate), group.length());
        }
    }


    public static Set<String> getPropertyKeys(ConditionEntity entity){
        // Keys are deduplicated across all nodes, and a null entity yields an empty set.
        Set<String> keys = new HashSet<>();
        deepGetPropertyKeys(entity,keys);
        return keys;
    }

    private static void deepGetPropertyKeys(ConditionEntity entity,Set<String> keys){
        if(entity == null){
            return;
        }
        if(CollectionUtils.isNotEmpty(entity.getKeys())){
            keys.addAll(entity.getKeys());
        }
        List<ConditionEntity> children = entity.getChildren();
        if(CollectionUtils.isNotEmpty(children)){
            children.forEach(c->deepGetPropertyKeys(c,keys));
        }
    }

}
