package unnamed;

import androidx.activity.result.contract.ActivityResultContracts;

/** 选取一张图片：输入 MIME 类型，返回所选内容的 Uri，取消时为 null。 */
public class PickImageContract extends ActivityResultContracts.GetContent {
}
