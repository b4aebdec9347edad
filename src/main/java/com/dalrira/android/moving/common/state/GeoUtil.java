/*
 * Computes areas of polygons given as [longitude, latitude] degree pairs, either on a flat
 * projection or on a sphere of radius 6,371,000 m, plus the bearings and vertex angles the
 * spherical method uses. The LatLng overloads only repack coordinates into such pairs, keeping
 * order, and delegate. The spherical area sums the angle at every vertex, subtracts the flat angle
 * sum 180·(n−2), and turns the excess in degrees into square metres.
 */
package com.dalrira.android.moving.common.state;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算多边形面积
 *
 */

public class GeoUtil {
    private static double earthRadius = 6371000;
    /**
     * Metres per degree of arc on that sphere, about 111,195 m.
     */
    private static double metersPerDegree = 2 * Math.PI * earthRadius / 360.0;
    private static double degreesToRadians = Math.PI / 180.0;

    /**
     * 平面计算多边形面积
     * @param latlngs 顶点数组，每个元素包含经度,纬度
     * @return 面积
     */
    public static double planarPolygonArea(List<double[]>latlngs){
        double area;
        double total = 0;
        for(int i = 0; i<latlngs.size();i++){
            int j = (i +1) % latlngs.size();
            // Shoelace formula on an equirectangular projection: x is longitude in metres scaled
            // by the cosine of that vertex's latitude, y is latitude in metres; the modulo pairs
            // the last vertex with the first to close the ring.
            total += metersPerDegree * latlngs.get(i)[0] * Math.cos(latlngs.get(i)[1] * degreesToRadians) * metersPerDegree * latlngs.get(j)[1]
            - metersPerDegree * latlngs.get(j)[0] * Math.cos(latlngs.get(j)[1] * degreesToRadians) * metersPerDegree * latlngs.get(i)[1];
        }
        // Halving the absolute sum gives square metres whatever the winding order; an empty list
        // gives 0.
        area = Math.abs(total / 2.0);

        return area;
    }

    public static double triangleArea(LatLng latlng1 , LatLng latlng2 , LatLng latlng3){
         List<double[]>latlngs = new ArrayList<double[]>();
        latlngs.add(new double[]{latlng1.longitude ,latlng1.latitude});
        latlngs.add(new double[]{latlng2.longitude ,latlng2.latitude});
        latlngs.add(new double[]{latlng3.longitude ,latlng3.latitude});
        return planarPolygonArea(latlngs);
    }

    /**
     * B 点处 A、C 两点方位角之差
     * @param pointA 经纬度
     * @param pointB 夹角顶点 经纬度
     * @param pointC 经纬度
     * @return 夹角，范围从0-360
     */
    public static double angleAt(double[]pointA , double[]pointB,double[]pointC){
         double bearing1 = bearing(pointB,pointA);
         double bearing2 = bearing(pointB,pointC);
         // Bearing B→A minus bearing B→C, wrapped into [0, 360), is the clockwise sweep from C to
         // A around B: bearings 90 and 180 give 270, not 90.
         double angle = bearing1 - bearing2;
        if(angle < 0){
            angle = angle + 360;
        }
        return angle;
    }

    /**
     * 球面计算第一点到第二点的方位角
     * @param firstPoint 点 经纬度
     * @param secondPoint 点 经纬度
     * @return 第二点相对第一点的方位角，0度为正北，范围从0-360
     */
    public static double bearing(double[]firstPoint , double[]secondPoint){
        double angle = 0;
        double lat1 = firstPoint[1] * degreesToRadians;
        double lng1 = firstPoint[0] * degreesToRadians;
        double lat2 = secondPoint[1] * degreesToRadians;
        double lng2 = secondPoint[0] * degreesToRadians;
        // Initial great-circle bearing written with lng1−lng2 and negated, which matches the usual
        // form using lng2−lng1; a negative result is shifted by 2π into [0, 2π) before conversion
        // to degrees, so 0 is north.
        double lat = - Math.atan2(Math.sin(lng1-lng2)*Math.cos(lat2),Math.cos(lat1)*Math.sin(lat2)-Math.sin(lat1)*Math.cos(lat2)*Math.cos(lng1-lng2));
        if(lat < 0){
            lat = lat + 2 * Math.PI;
        }
        angle = lat * (180.0 / Math.PI);

        return angle;
    }

    /**
     * 使用闭合多边形计算面积，多边形四点必须按顺时针或逆时针方向指定的顶点数组
     * @param latlngs 顶点数组，每个元素包含经度（X），纬度（Y）
     * @return 面积
     */
    public static double sphericalPolygonArea(List<double[]>latlngs){
        double total = 0;
        for(int i = 0; i<latlngs.size();i++){
            // j and k wrap around, so each vertex appears once as the middle of three consecutive
            // points.
            int j = (i+1)%latlngs.size();
            int k = (i+2) % latlngs.size();
            total += angleAt(latlngs.get(i),latlngs.get(j), latlngs.get(k));
        }

        // Angle sum of a flat n-gon, e.g. 360 for four vertices.
        double A = 180 * (latlngs.size() - 2);
        double E = total - A;
        // For one winding the angleAt values are interior angles and E is the small excess; for
        // the other they are 360 minus interior, so n·360 − total − A recovers the excess.
        if(E > 420){
            E =  latlngs.size() * 360 - total - A;
        }else if(E > 300 && E < 420){
            E = Math.abs(360 - E);
        }

        // Degrees to radians, times R², gives square metres.
        return E * degreesToRadians * earthRadius * earthRadius;
    }

    /**
     * 球面计算多边形面积
     * 使用闭合多边形计算面积，多边形四点必须按顺时针或逆时针方向指定的顶点数组
     * @param latlngs 顶点数组，每个元素包含经度,纬度（X,Y）
     * @return 面积
     */
    public static double sphericalPolygonAreaOf(List<LatLng>latlngs){
        List<double[]>latlngArr = new ArrayList<>();
        for(final LatLng ll:latlngs){
            latlngArr.add(new double[]{ll.longitude,ll.latitude});
        }

        return sphericalPolygonArea(latlngArr);
    }
}
