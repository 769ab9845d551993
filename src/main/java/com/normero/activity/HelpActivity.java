/*
 * Help screen. It inflates the help layout, colours it for day or night, fills the body with fixed
 * help text and wires up a back button and an onboarding button. The night flag is read once in
 * onCreate and drives every colour choice below, so a change of mode is seen only when the
 * activity is created again.
 */
package com.normero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.normero.APP;

import unnamed.BaseActivity;
import unnamed.ColorResolver;
import unnamed.DisplayUtils;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.ThemeAttrs;

/**
 * 帮助页，内容为静态文案。
 */
public class HelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.HELP);
        boolean night = DisplayUtils.isNightMode(this);
        View root = findViewById(ResourceIds.HELP_ROOT);
        if (root != null) {
            // At night the background comes from the theme through ColorResolver. By day it comes
            // from APP, so changing the theme alone does not change the daytime background.
            root.setBackgroundColor(night ? ColorResolver.background(this) : APP.getBackgroundColor());
        }
        final HelpActivity activity = this; // effectively final for lambdas

        int primaryColor;
        int buttonTextColor;
        // At night, body text and button text come from two separate theme attributes. By day both
        // use the single APP text colour, so the onboarding button text matches the body text.
        if (night) {
            primaryColor = ColorResolver.resolveColor(this, ThemeAttrs.TEXT_COLOR);
            buttonTextColor = ColorResolver.resolveColor(this, ThemeAttrs.BUTTON_TEXT_COLOR);
        } else {
            primaryColor = APP.getTextColor();
            buttonTextColor = APP.getTextColor();
        }

        // The root and the title are looked up with null checks and skipped when absent. The body
        // and the onboarding button are used without a check, so the HELP layout must contain
        // them.
        TextView title = (TextView) findViewById(ResourceIds.HELP_TITLE);
        if (title != null) {
            title.setTextColor(primaryColor);
        }
        TextView body = (TextView) findViewById(ResourceIds.HELP_BODY);
        // The text is seven numbered sections covering the timer page, statistics, smart-cube free
        // practice, the algorithm table, algorithm training, training statistics and the remaining
        // menus. It is a literal in code, not a string resource, so editing it means editing this
        // call.
        body.setText("一、主计时页\n"
                + "· 顶部图标从左到右：菜单、打乱、统计、设置、连接蓝牙、更多。\n"
                + "· 中间大字是计时；点屏幕开始/停止（拍桌模式可在设置里开）。\n"
                + "· 点「打乱」按钮弹出打乱选择器：WCA、二阶、三阶、三阶 CFOP/Roux、四阶、五阶、盲拧、单手等。\n"
                + "· 长按「打乱」按钮 = 智能魔方自主练习（见第三节）。\n"
                + "· 右下角小窗是虚拟魔方，连接智能魔方后会跟随真实状态。\n"
                + "\n"
                + "二、成绩统计页\n"
                + "· 顶部三行筛选：项目（全部/三阶/二阶）、时间（今天/7天/全部）、专项（完整复原/十字/EO/CO/CP/EP/色相）。\n"
                + "· 卡片：PB、ao5、ao12、ao100、总平均（跨会话、跳过 DNF）。\n"
                + "· 分段统计（当前会话）：各阶段均/优/差/占比/TPS，末尾一行是总平均（各段之和再平均）。\n"
                + "· 注意口径：卡片是跨会话聚合，分段面板只算当前会话，两边数字不同属正常。\n"
                + "\n"
                + "三、智能魔方 · 自主练习\n"
                + "· 入口：长按「打乱」按钮，选择 关闭 / 自动识别 / 手动准备。\n"
                + "· 作用：不生成打乱，把你随手转的步记录下来，当成这一把的打乱（成绩里保存的就是它，方便复盘），把魔方转回还原即完成。\n"
                + "· 自动识别：随意转，随后做 U 再 U'（1.5 秒内）即就绪；就绪后屏幕显示「已就绪 · 转动魔方即开始计时」，下一转开表。\n"
                + "· 手动准备：随意转，点一下打乱区域即就绪，之后魔方转第一下开始计时。\n"
                + "· 记录上限 500 步，超过自动清空；生成新打乱或切换模式都会清空记录。\n"
                + "\n"
                + "四、公式表\n"
                + "· 入口：右上角更多 → 公式表。\n"
                + "· 顶部下拉切换魔方类型（三阶/二阶/四阶/SQ1）；下面的分类 Tab 只显示该类型真实存在的分类。\n"
                + "· 「我的导入」在最右侧：从这里导入的公式集单独归档。\n"
                + "· 每个公式右侧：▶ 开始训练该条，☆ 收藏；公式集折叠头右侧：▶ 整套连练，+ 展开。\n"
                + "· 导入：右上角导入按钮，支持 csTimer 纯文本（坏行自动跳过、缺名自动补全），可导出 txt。\n"
                + "\n"
                + "五、公式训练页\n"
                + "· 进入：公式表点 ▶。顶部显示公式名与已练次数；公式块给出「公式」与「逆公式打乱」两行。\n"
                + "· 按逆公式把魔方打乱到 case，就位后转第一下自动开表，还原自动停表（需连接智能魔方）。\n"
                + "· 齿轮：计时方式（自动/只用魔方/只用点击）、就位提示（整屏变绿/仅文字）。\n"
                + "· 柱状图图标：进入公式训练统计。\n"
                + "· 手速开关：不画 case，改大字显示公式，停表给步数与 TPS。\n"
                + "· 整套训练会显示 3/21 进度，练完弹汇总，可再来一轮。\n"
                + "\n"
                + "六、公式训练统计\n"
                + "· 按公式聚合：次数、均速、均步数、TPS、PB；顶部有「最慢 3 个」与瓶颈提示。\n"
                + "· 点任意一行进详情：KPI、最近 50 次曲线、理论步数 vs 实测步数、逐次明细。\n"
                + "· 清空：详情页右上「清空」删该公式记录；列表页右上「清空全部」删全部训练记录。\n"
                + "· 训练成绩写在独立会话里，不进普通成绩列表，也不参与 ao5。\n"
                + "\n"
                + "七、其他\n"
                + "· 侧边菜单分三组：设备与联机（Stackmat、GAN 机器人、联机对战、联机战绩）、工具（导入导出、Square-1 求解器）、关于（关于 / 帮助与链接）。\n"
                + "· 帮助、WCA 规则速查、更新日志、意见反馈与外部网站都在「关于 → 帮助与链接」。\n"
                + "· 更新日志：按版本记录每次迭代。\n");
        body.setTextColor(primaryColor);

        Button onboardingButton = (Button) findViewById(ResourceIds.HELP_ONBOARDING_BUTTON);
        onboardingButton.setTextColor(buttonTextColor);
        // Only the night branch replaces the button background. By day the button keeps the
        // background the layout gives it.
        if (night) {
            onboardingButton.setBackgroundResource(DrawableRes.HELP_BUTTON_BG);
        }

        ((ImageButton) findViewById(ResourceIds.HELP_BACK_BUTTON)).setOnClickListener(v -> activity.finish());
        // The onboarding button is found again by the same id. The lambda starts
        // OnboardingActivity without finishing this activity, so Back from onboarding returns to
        // help.
        findViewById(ResourceIds.HELP_ONBOARDING_BUTTON).setOnClickListener(v ->
                activity.startActivity(new Intent(activity, OnboardingActivity.class)));
    }
}
