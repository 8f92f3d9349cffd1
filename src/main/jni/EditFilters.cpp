// The native part of the EditFilters library: the bodies of ImageFilterBlurTypes' native blurs. Each works in
// place on the Mat whose address Java passes (Mat.getNativeObjAddr()), an 8-bit RGB (or gray) picture.
// repetitions is how many displaced copies are averaged; mode 1 renders still pictures with bilinear
// sampling, mode 0 renders camera frames with nearest-neighbour sampling; gray != 0 blurs a gray picture.
#include <jni.h>
#include <cmath>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace {

// Averages the picture warped by each transform that makeTransform(step) gives, step 0..repetitions.
template <typename MakeTransform>
void averageOfWarps(cv::Mat &image, int repetitions, int mode, int gray, MakeTransform makeTransform) {
    if (repetitions <= 0 || image.empty())
        return;
    cv::Mat source;
    if (gray && image.channels() == 3)
        cv::cvtColor(image, source, cv::COLOR_RGB2GRAY);
    else
        source = image.clone();
    cv::Mat sum = cv::Mat::zeros(source.size(), CV_32FC(source.channels()));
    cv::Mat warped, warpedFloat;
    int interpolation = mode == 1 ? cv::INTER_LINEAR : cv::INTER_NEAREST;
    for (int step = 0; step <= repetitions; step++) {
        cv::warpAffine(source, warped, makeTransform(step), source.size(), interpolation, cv::BORDER_REPLICATE);
        warped.convertTo(warpedFloat, CV_32F);
        sum += warpedFloat;
    }
    sum.convertTo(source, CV_8U, 1.0 / (repetitions + 1));
    if (source.channels() != image.channels())
        cv::cvtColor(source, image, image.channels() == 4 ? cv::COLOR_GRAY2RGBA : cv::COLOR_GRAY2RGB);
    else
        source.copyTo(image);
}

}  // namespace

extern "C" {

// A motion blur: copies moved along angle (degrees) over distance pixels, centred on the picture.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterBlurTypes_linearBlurLive(
        JNIEnv *, jobject, jlong address, jint repetitions, jfloat distance, jdouble angle, jint mode, jint gray) {
    cv::Mat &image = *reinterpret_cast<cv::Mat *>(address);
    double radians = angle * CV_PI / 180.0;
    averageOfWarps(image, repetitions, mode, gray, [&](int step) {
        double t = distance * ((double) step / repetitions - 0.5);
        cv::Mat shift = (cv::Mat_<double>(2, 3) << 1, 0, t * std::cos(radians), 0, 1, t * std::sin(radians));
        return shift;
    });
}

// A spin blur: copies turned about the centre up to maxAngle (degrees), clockwise or not by direction.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterBlurTypes_radialBlurLive(
        JNIEnv *, jobject, jlong address, jint repetitions, jdouble maxAngle, jint direction, jint mode, jint gray) {
    cv::Mat &image = *reinterpret_cast<cv::Mat *>(address);
    cv::Point2f centre(image.cols / 2.0f, image.rows / 2.0f);
    int sign = direction < 0 ? -1 : 1;
    averageOfWarps(image, repetitions, mode, gray, [&](int step) {
        return cv::getRotationMatrix2D(centre, sign * maxAngle * step / repetitions, 1.0);
    });
}

// A zoom blur: copies scaled about the centre by up to minScale (a fraction), in (direction > 0) or out.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterBlurTypes_zoomBlurLive(
        JNIEnv *, jobject, jlong address, jint repetitions, jdouble minScale, jint direction, jint mode, jint gray) {
    cv::Mat &image = *reinterpret_cast<cv::Mat *>(address);
    cv::Point2f centre(image.cols / 2.0f, image.rows / 2.0f);
    int sign = direction < 0 ? -1 : 1;
    averageOfWarps(image, repetitions, mode, gray, [&](int step) {
        return cv::getRotationMatrix2D(centre, 0, 1.0 + sign * minScale * step / repetitions);
    });
}

}
