/*
 * Boots a minimal Spring Boot application whose only mapper and service are the nested Demo types,
 * then drives the BizServiceImpl methods against the configured database. Each test inserts rows
 * under its own name, so counts filtered by that name stay independent of rows left by other
 * tests. One test builds a second, separate context to check that user-defined beans take
 * precedence.
 */
package cn.zalrator.veteran.core;

import static org.assertj.core.api.Assertions.assertThat;

import cn.zalrator.veteran.core.biz.BizMapper;
import cn.zalrator.veteran.core.biz.BizServiceImpl;
import cn.zalrator.veteran.core.entity.BizEntity;
import cn.zalrator.veteran.core.utils.SpringUtils;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Import;

/**
 * Auto-configuration, the entity service, soft delete, split-id lookup and MybatisLogImpl,
 * through an application that has veteran-core on its classpath.
 */
@SpringBootTest(classes = BizServiceTest.DemoApplication.class)
@ExtendWith(OutputCaptureExtension.class)
class BizServiceTest {

    @SpringBootApplication
    @MapperScan(basePackageClasses = BizServiceTest.class, annotationClass = org.apache.ibatis.annotations.Mapper.class)
    @Import(DemoService.class)
    static class DemoApplication {
    }

    /**
     * Entity under test; its id and audit fields come from BizEntity, and only name is its own
     * column.
     */
    public static class Demo extends BizEntity {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @org.apache.ibatis.annotations.Mapper
    interface DemoMapper extends BizMapper<Demo> {
    }

    static class DemoService extends BizServiceImpl<DemoMapper, Demo> {
    }

    @Autowired
    DemoService service;

    @Autowired
    MybatisPlusInterceptor interceptor;

    private Demo save(String name) {
        Demo demo = example(name);
        service.save(demo);
        return demo;
    }

    /**
     * Builds an unsaved entity that serves both as insert data and as a query-by-example filter on
     * its name.
     */
    private static Demo example(String name) {
        Demo demo = new Demo();
        demo.setName(name);
        return demo;
    }

    @Test
    void autoConfigurationGivesBeansAndFillsAuditFields() throws Exception {
        assertThat(interceptor.getInterceptors())
                .hasOnlyElementsOfType(PaginationInnerInterceptor.class);

        Demo saved = save("fill");
        Demo row = service.getById(saved.getId());
        assertThat(row.getCreateTime()).isPositive();
        assertThat(row.getUpdateTime()).isPositive();
        assertThat(row.getDeleted()).isZero();

        // Times are in milliseconds, so the pause makes the update time strictly later than the
        // creation time.
        Thread.sleep(5);
        row.setName("filled");
        service.updateById(row);
        assertThat(service.getById(saved.getId()).getUpdateTime()).isGreaterThan(row.getCreateTime());
    }

    @Test
    void ownBeansReplaceTheAutoConfiguredOnes() {
        MybatisPlusInterceptor own = new MybatisPlusInterceptor();
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(VeteranCoreAutoConfiguration.class))
                .withBean(MybatisPlusInterceptor.class, () -> own)
                .run(context -> {
                    // SpringUtils keeps the most recently set context in a static field, so here
                    // it resolves against the runner's context and must return the user's
                    // instance.
                    assertThat(SpringUtils.getBean(MybatisPlusInterceptor.class)).isSameAs(own);
                    assertThat(context).hasSingleBean(SpringUtils.class).hasSingleBean(MetaObjectHandler.class);
                });
    }

    @Test
    void queriesByExampleWrapperAndPage(CapturedOutput output) {
        Demo a = save("page");
        save("page");
        save("page");

        // Of three rows with equal names, the plain example lookup is expected to return the
        // first-inserted row, while descending id order yields a later one.
        assertThat(service.get(example("page")).getId()).isEqualTo(a.getId());
        assertThat(service.get(Wrappers.<Demo>lambdaQuery().eq(Demo::getName, "page").orderByDesc(Demo::getId)).getId())
                .isGreaterThan(a.getId());
        assertThat(service.list(example("page"))).hasSize(3);
        assertThat(service.list()).hasSize(service.count(Wrappers.lambdaQuery()));
        assertThat(service.count(Wrappers.<Demo>lambdaQuery().eq(Demo::getName, "page"))).isEqualTo(3);
        assertThat(service.listByIds(Collections.singletonList(a.getId()))).extracting(Demo::getName).containsExactly("page");

        // Three matches with two per page: page 1 holds two rows, page 2 the remaining one, and
        // the total still counts all three.
        Page<Demo> second = service.page(new Page<>(2, 2), example("page"));
        assertThat(second.getTotal()).isEqualTo(3);
        assertThat(second.getRecords()).hasSize(1);

        // A size of -1 asks for every row on one page; the service is expected to report the size
        // as the number of rows returned.
        Page<Demo> all = service.page(new Page<>(1, -1), example("page"));
        assertThat(all.getRecords()).hasSize(3);
        assertThat(all.getSize()).isEqualTo(3);
        assertThat(all.getPages()).isEqualTo(1);

        // MybatisLogImpl prints the SQL through LoggerUtil with a trace id.
        assertThat(output).contains("]>>>==>  Preparing: SELECT");
    }

    @Test
    void softDeleteMarksRowsOnly() {
        Demo a = save("soft");
        Demo b = save("soft");
        // Soft delete only sets deleted to 1 on the listed ids, and the row stays readable through
        // getById.
        assertThat(service.deleteByIdsNotRemove(Collections.singletonList(a.getId()))).isTrue();
        assertThat(service.getById(a.getId()).getDeleted()).isEqualTo(1);
        assertThat(service.getById(b.getId()).getDeleted()).isZero();
        // An empty id list still reports success and touches no rows.
        assertThat(service.deleteByIdsNotRemove(Collections.emptyList())).isTrue();
        assertThat(service.getById(b.getId()).getDeleted()).isZero();
    }

    @Test
    void getBySplitIds() {
        Demo a = save("split");
        Demo b = save("split");
        save("split");
        // Input a,,b,a: the empty segment is skipped and the repeated id collapses, giving exactly
        // two rows.
        List<Demo> rows = service.getBySplitIds(a.getId() + ",," + b.getId() + "," + a.getId());
        assertThat(rows).extracting(Demo::getId).containsExactlyInAnyOrder(a.getId(), b.getId());
        // Blank text, or text made only of commas, yields null rather than an empty list.
        assertThat(service.getBySplitIds(" ")).isNull();
        assertThat(service.getBySplitIds(",,")).isNull();
    }
}
