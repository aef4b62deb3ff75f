/*
 * Fills a ViewPager with one page per UserHomeUtils entry, each showing a round image and a health
 * note cut to 60 characters. With a network, the page's image URL is saved in the private "imgs"
 * preferences under its index ("0" to "4"), read back, and Glide loads it from the network.
 * Offline, the URL last saved for that index is read back, and only its final path segment is used
 * to load a file from the Emp/imgs folder on external storage. A click on a page reports its index
 * through an optional PositionCallBack.
 */
package com.velvavia.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beiing.roundimage.RoundImageView;
import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.request.Api;
import com.velvavia.app.saveSdToImg.ImageTask;
import com.velvavia.app.saveSdToImg.SDUtils;
import com.velvavia.app.user.utils.UserHomeUtils;
import com.xilada.xldutils.netstatus.NetUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class HeadImgViewPagerAdapter extends PagerAdapter {
    /**
     * Opened by initSp on every instantiateItem call; updateImgAddress and getImgAddress both
     * dereference these, so initSp has to run before either of them.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    // 定义一个ViewPager对象
    private ViewPager mViewPager;
    // 定义一个装载绑定图片URL的列表对象
    private List<UserHomeUtils> mUrls;
    // 定义一个上下文
    private Context mContext;
    /**
     * One pair per index 0 to 4: imgN is the URL last stored for index N and fileNameN is the text
     * after its last "/", both refreshed by getImgAddress just before they are read.
     */
    private String img0, img1, img2, img3, img4;
    private String fileName0, fileName1, fileName2, fileName3, fileName4;
    /**
     * Both are overwritten by each instantiateItem call, so they always hold the values of the
     * most recently built page, not of any particular one.
     */
    private TextView tv_item;
    private String url;
    /**
     * Folder relative to the external storage root where offline images are looked up, e.g.
     * Emp/imgs where the separator is "/".
     */
    private static final String DIR = "Emp" + File.separator + "imgs";
    // 通过构造方法注入上下文，图片集合，ViewPager对象
    public HeadImgViewPagerAdapter(List<UserHomeUtils> urls, ViewPager viewpager, Context context) {
        // Keeps the caller's list reference, so getCount and later pages see any change made to
        // that list.
        mUrls = urls;
        mViewPager = viewpager;
        mContext = context;
    }

    /**
     * The page count equals the list size, so an empty list produces no pages and instantiateItem
     * is never called.
     */
    @Override
    public int getCount() {
        return mUrls.size();
    }

    /**
     * instantiateItem returns the inflated layout itself as the page key, so an identity
     * comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Builds one page by inflating the item layout, wiring the click, choosing the image source by
     * network state and setting the health text. It then adds the view to the container and
     * returns that view as its own key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 载入item布局
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.magic_viewpager_item, null, false);
        // 实例化布局中的控件对象
        final RoundImageView user_mb_head_img = (RoundImageView) view.findViewById(R.id.user_mb_head_img);
        // 设置监听事件
        view.setOnClickListener(new View.OnClickListener() {

        // position is captured from the enclosing call, so each page reports the index it was
        // built for. A click does nothing until setPositionCallBack supplies a listener.
        @Override
        public void onClick(View clicked) {
            if (positionCallBack != null) {
                positionCallBack.positionCallBack(position % mUrls.size());
                }
            }
        });
        tv_item = (TextView) view.findViewById(R.id.health_msg);
        // Must come before the updateImgAddress and getImgAddress calls below, which use sp and
        // edit.
        initSp();

        // 根据视图的位置获取图片的URL
        url = Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage();
        String[] split = url.split("/");
        final String s = split[split.length - 1];
        // Online, the URL built above is committed under this index and read straight back, and
        // Glide fetches it from the network. Offline, only the URL stored earlier is read, and its
        // last segment names a local file.
        if (NetUtils.isNetworkAvailable(mContext)) {
            //保存地址
            updateImgAddress(position);
            // Reading right after writing keeps imgN and fileNameN in step with the URL that was
            // just committed.
            getImgAddress(position);
            Glide.with(mContext).load(url).into(user_mb_head_img);
        } else {
            // With nothing stored, the default "" splits into a single empty element, so fileNameN
            // becomes "" and the matching branch below shows fail_image instead of a file.
            getImgAddress(position);
            //取出地址
            if (position % mUrls.size() == 0) {
                if ("".equals(fileName0)) {
                    user_mb_head_img.setImageResource(R.drawable.fail_image);
                } else {
                    // Path example: with external storage at /storage/emulated/0 and a stored URL
                    // ending in a.jpg, Glide loads /storage/emulated/0/Emp/imgs/a.jpg.
                    File sdcardDir = Environment.getExternalStorageDirectory();//获取SD根目录
                    String path = sdcardDir.getAbsolutePath() + File.separator + DIR;
                    File figureFile = new File(path, fileName0);//传入文件名字
                    Glide.with(mContext).load(figureFile).into(user_mb_head_img);
                }
            }
            // Same lookup as for index 0, using fileName1 from key "1".
            if (position % mUrls.size() == 1) {
                if ("".equals(fileName1)) {
                    user_mb_head_img.setImageResource(R.drawable.fail_image);
                } else {
                    File sdcardDir = Environment.getExternalStorageDirectory();//获取SD根目录
                    String path = sdcardDir.getAbsolutePath() + File.separator + DIR;
                    File figureFile = new File(path, fileName1);//传入文件名字
                    Glide.with(mContext).load(figureFile).into(user_mb_head_img);
                }
            }
            if (position % mUrls.size() == 2) {
                if ("".equals(fileName2)) {
                    user_mb_head_img.setImageResource(R.drawable.fail_image);
                } else {
                    File sdcardDir = Environment.getExternalStorageDirectory();//获取SD根目录
                    String path = sdcardDir.getAbsolutePath() + File.separator + DIR;
                    File figureFile = new File(path, fileName2);//传入文件名字
                    Glide.with(mContext).load(figureFile).into(user_mb_head_img);
                }
            }
            if (position % mUrls.size() == 3) {
                if ("".equals(fileName3)) {
                    user_mb_head_img.setImageResource(R.drawable.fail_image);
                } else {
                    File sdcardDir = Environment.getExternalStorageDirectory();//获取SD根目录
                    String path = sdcardDir.getAbsolutePath() + File.separator + DIR;
                    File figureFile = new File(path, fileName3);//传入文件名字
                    Glide.with(mContext).load(figureFile).into(user_mb_head_img);
                }
            }
            // Same lookup for index 4, the last slot that has a stored address.
            if (position % mUrls.size() == 4) {
                if ("".equals(fileName4)) {
                    user_mb_head_img.setImageResource(R.drawable.fail_image);
                } else {
                    File sdcardDir = Environment.getExternalStorageDirectory();//获取SD根目录
                    String path = sdcardDir.getAbsolutePath() + File.separator + DIR;
                    File figureFile = new File(path, fileName4);//传入文件名字
                    Glide.with(mContext).load(figureFile).into(user_mb_head_img);
                }
            }
        }

        // getHealth is called several times and length() is taken on its result, so it must not
        // return null for any entry.
        String health = mUrls.get(position % mUrls.size()).getHealth();
        // An empty note shows a fixed notice. A note longer than 60 characters keeps its first 60
        // plus "...", so a 75-character note becomes 63 characters. Any other note is shown as it
        // is.
        if (mUrls.get(position % mUrls.size()).getHealth().length() != 0) {
            if (mUrls.get(position % mUrls.size()).getHealth().length() > 60) {
                tv_item.setText(health.substring(0, 60) + "...");
            } else {
                tv_item.setText(mUrls.get(position % mUrls.size()).getHealth());
            }
        } else {
            tv_item.setText("近期没有检测情况。");
        }
        // Adding the view to the container is what puts the page on screen; destroyItem later
        // removes this same view.
        container.addView(view);
        return view;
    }

    private void noNetSetImg(int position, final CircleImageView circleImageView_big) {
        if (position % mUrls.size() == 0) {
            if ("".equals(fileName0)) {
                circleImageView_big.setImageResource(R.drawable.fail_image);
            } else {
                byte[] img_me = SDUtils.read(fileName0);
                if (img_me != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                    circleImageView_big.setImageBitmap(bm);
                } else {
                    circleImageView_big.setImageResource(R.drawable.fail_image);
                }
            }
        }
        if (position % mUrls.size() == 1) {
            if ("".equals(fileName1)) {
                circleImageView_big.setImageResource(R.drawable.fail_image);
            } else {
                byte[] img_me = SDUtils.read(fileName1);
                if (img_me != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                    circleImageView_big.setImageBitmap(bm);
                } else {
                    circleImageView_big.setImageResource(R.drawable.fail_image);
                }
            }
        }
        if (position % mUrls.size() == 2) {
            if ("".equals(fileName2)) {
                circleImageView_big.setImageResource(R.drawable.fail_image);
            } else {
                byte[] img_me = SDUtils.read(fileName2);
                if (img_me != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                    circleImageView_big.setImageBitmap(bm);
                } else {
                    circleImageView_big.setImageResource(R.drawable.fail_image);
                }
            }
        }
        if (position % mUrls.size() == 3) {
            if ("".equals(fileName3)) {
                circleImageView_big.setImageResource(R.drawable.fail_image);
            } else {
                byte[] img_me = SDUtils.read(fileName3);
                if (img_me != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                    circleImageView_big.setImageBitmap(bm);
                } else {
                    circleImageView_big.setImageResource(R.drawable.fail_image);
                }
            }
        }
        if (position % mUrls.size() == 4) {
            if ("".equals(fileName4)) {
                circleImageView_big.setImageResource(R.drawable.fail_image);
            } else {
                byte[] img_me = SDUtils.read(fileName4);
                if (img_me != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                    circleImageView_big.setImageBitmap(bm);
                } else {
                    circleImageView_big.setImageResource(R.drawable.fail_image);
                }
            }
        }
    }

    private void creatImg(final int position, final CircleImageView circleImageView_big) {
        if (position % mUrls.size() == 0) {
            byte[] img_me = SDUtils.read(fileName0);
            if (img_me != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                circleImageView_big.setImageBitmap(bm);
            } else {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            circleImageView_big.setImageBitmap(bitmap);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] bytes = bos.toByteArray();
                            String[] split = url.split("/");
                            String s = split[split.length - 1];
                            SDUtils.save(bytes, s);
                        }
                    }
                }).execute(Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            }
        }
        if (position % mUrls.size() == 1) {
            byte[] img_me = SDUtils.read(fileName1);
            if (img_me != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                circleImageView_big.setImageBitmap(bm);
            } else {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            circleImageView_big.setImageBitmap(bitmap);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] bytes = bos.toByteArray();
                            String[] split = url.split("/");
                            String s = split[split.length - 1];
                            SDUtils.save(bytes, s);
                        }
                    }
                }).execute(Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            }
        }
        if (position % mUrls.size() == 2) {
            byte[] img_me = SDUtils.read(fileName2);
            if (img_me != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                circleImageView_big.setImageBitmap(bm);
            } else {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            circleImageView_big.setImageBitmap(bitmap);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] bytes = bos.toByteArray();
                            String[] split = url.split("/");
                            String s = split[split.length - 1];
                            SDUtils.save(bytes, s);
                        }
                    }
                }).execute(Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            }
        }
        if (position % mUrls.size() == 3) {
            byte[] img_me = SDUtils.read(fileName3);
            if (img_me != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                circleImageView_big.setImageBitmap(bm);
            } else {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            circleImageView_big.setImageBitmap(bitmap);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] bytes = bos.toByteArray();
                            String[] split = url.split("/");
                            String s = split[split.length - 1];
                            SDUtils.save(bytes, s);
                        }
                    }
                }).execute(Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            }
        }
        if (position % mUrls.size() == 4) {
            byte[] img_me = SDUtils.read(fileName4);
            if (img_me != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(img_me, 0, img_me.length);
                circleImageView_big.setImageBitmap(bm);
            } else {
                new ImageTask(new ImageTask.Callback() {
                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            circleImageView_big.setImageBitmap(bitmap);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] bytes = bos.toByteArray();
                            String[] split = url.split("/");
                            String s = split[split.length - 1];
                            SDUtils.save(bytes, s);
                        }
                    }
                }).execute(Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            }
        }
    }

    /**
     * For the given index, reads the URL stored under key "0" to "4" (default "") and keeps the
     * part after its last "/", e.g. ".../img/a.jpg" gives "a.jpg". A value without "/" is kept
     * whole, and indexes above 4 leave every field unchanged.
     */
    private void getImgAddress(int position) {
        if (position % mUrls.size() == 0) {
            img0 = sp.getString("0", "");
            String[] split0 = img0.split("/");
            fileName0 = split0[split0.length - 1];
        }
        if (position % mUrls.size() == 1) {
            img1 = sp.getString("1", "");
            String[] split1 = img1.split("/");
            fileName1 = split1[split1.length - 1];
        }
        if (position % mUrls.size() == 2) {
            img2 = sp.getString("2", "");
            String[] split2 = img2.split("/");
            fileName2 = split2[split2.length - 1];
        }
        if (position % mUrls.size() == 3) {
            img3 = sp.getString("3", "");
            String[] split3 = img3.split("/");
            fileName3 = split3[split3.length - 1];
        }
        if (position % mUrls.size() == 4) {
            img4 = sp.getString("4", "");
            String[] split4 = img4.split("/");
            fileName4 = split4[split4.length - 1];
        }

    }

    /**
     * Stores Api.GETIMAGE plus the entry's image path under the key for its index; commit() writes
     * synchronously and returns once the write is done. Indexes above 4 store nothing.
     */
    private void updateImgAddress(int position) {
        if (position % mUrls.size() == 0) {
            edit.putString("0", Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            edit.commit();
        }
        if (position % mUrls.size() == 1) {
            edit.putString("1", Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            edit.commit();
        }
        if (position % mUrls.size() == 2) {
            edit.putString("2", Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            edit.commit();
        }
        if (position % mUrls.size() == 3) {
            edit.putString("3", Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            edit.commit();
        }
        if (position % mUrls.size() == 4) {
            edit.putString("4", Api.GETIMAGE + mUrls.get(position % mUrls.size()).getImage());
            edit.commit();
        }
    }

    /**
     * Every adapter instance opens the same preference file, "imgs", in private mode. A fresh
     * Editor is taken on each call.
     */
    private void initSp() {
        sp = this.mContext.getSharedPreferences("imgs", this.mContext.MODE_PRIVATE);
        edit = sp.edit();
    }

    /**
     * Removes the view that instantiateItem added for this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Receives the index of the clicked page, which lies in the range 0 to getCount()-1.
     */
    public interface PositionCallBack {
        void positionCallBack(int position);
    }

    /**
     * Null until setPositionCallBack is called; clicks are ignored while it stays null.
     */
    private PositionCallBack positionCallBack;

    public void setPositionCallBack(PositionCallBack positionCallBack) {
        this.positionCallBack = positionCallBack;
    }
}
