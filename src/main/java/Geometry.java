/*
 * Planar geometry helpers that work on points stored as two-element Double lists (x then y) and on
 * lines stored as lists of such points. Projected coordinates become latitude and longitude either
 * through GeoTools coordinate operations or through a spherical inverse Mercator formula. Several
 * methods shift a line by a diagonal offset and then pull its end points onto a reference line,
 * finding the nearest vertices with getClosiestSegment and getDistance. Other methods rotate,
 * split, merge or shrink point lists. The class has no fields, so its methods can be called in any
 * order; readPropertyFile changes GeoTools' global factory registry.
 */
import fr.ocelet.runtime.List;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.geotools.factory.Hints;
import org.geotools.metadata.iso.citation.Citations;
import org.geotools.referencing.ReferencingFactoryFinder;
import org.geotools.referencing.factory.PropertyAuthorityFactory;
import org.geotools.referencing.factory.ReferencingFactoryContainer;
import org.geotools.referencing.operation.DefaultCoordinateOperationFactory;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CRSFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.CoordinateOperation;
import org.opengis.referencing.operation.OperationNotFoundException;
import org.opengis.referencing.operation.TransformException;

public class Geometry {
    public Geometry() {
    }

    public void getPlanarCoordinates() {

    }

    /**
     * Returns one [x, y] pair per input point, in the target system's axis order (Lat then Long),
     * so latitude comes first. Each point is read only at indexes 0 and 1.
     */
    public List<List<Double>> getLatLongCoordinates(List<List<Double>> planarCoordinates) throws OperationNotFoundException, FactoryException {

        List<List<Double>> latLongCoordinates = new List();
        DefaultCoordinateOperationFactory operationFactory = new DefaultCoordinateOperationFactory();
        // Source system, as its WKT states: WGS 84 projected with UTM zone 22N, easting then
        // northing in metres.
        String wkt2 = "PROJCS[\"WGS 84 / UTM zone 22N\",GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,298.257223563,AUTHORITY[\"EPSG\",\"7030\"]],AUTHORITY[\"EPSG\",\"6326\"]],PRIMEM[\"Greenwich\",0,AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\",0.01745329251994328,AUTHORITY[\"EPSG\",\"9122\"]],AUTHORITY[\"EPSG\",\"4326\"]],UNIT[\"m\",1,AUTHORITY[\"EPSG\",\"9001\"]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"latitude_of_origin\",0],PARAMETER[\"central_meridian\",-51],PARAMETER[\"scale_factor\",0.9996],PARAMETER[\"false_easting\",500000],PARAMETER[\"false_northing\",0],AUTHORITY[\"EPSG\",\"32622\"],AXIS[\"Easting\",EAST],AXIS[\"Northing\",NORTH]]";
        String wkt = "GEOGCS[\"WGS 84\",  DATUM[    \"WGS_1984\",    SPHEROID[\"WGS 84\",6378137,298.257223563,AUTHORITY[\"EPSG\",\"7030\"]],    TOWGS84[0,0,0,0,0,0,0],    AUTHORITY[\"EPSG\",\"6326\"]],  PRIMEM[\"Greenwich\",0,AUTHORITY[\"EPSG\",\"8901\"]],  UNIT[\"DMSH\",0.0174532925199433,AUTHORITY[\"EPSG\",\"9108\"]],  AXIS[\"Lat\",NORTH],  AXIS[\"Long\",EAST],  AUTHORITY[\"EPSG\",\"4326\"]]";
        // Both systems are parsed from WKT with the default factory, so no EPSG database lookup is
        // needed here.
        CRSFactory crsFactory = ReferencingFactoryFinder.getCRSFactory(null);
        CoordinateReferenceSystem crs = crsFactory.createFromWKT(wkt2);
        CoordinateReferenceSystem targetCrs = crsFactory.createFromWKT(wkt);
        // The operation is built once and reused for every point, because source and target are
        // the same for the whole list.
        CoordinateOperation operation = operationFactory.createOperation(crs, targetCrs);
        for (List<Double> point : planarCoordinates) {
            double[] latLong = new double[2];
            try {
                // Transforms exactly one point (count 1) from index 0 of the source array into
                // index 0 of latLong.
                operation.getMathTransform().transform(new double[] {point.get(0), point.get(1)}, 0, latLong, 0, 1);
                List<Double> latLongPoint = new List<Double>();
                latLongPoint.add(latLong[0]);
                latLongPoint.add(latLong[1]);
                latLongCoordinates.add(latLongPoint);
            } catch (TransformException e) {
                // A point that fails to transform is reported and left out, so the result can be
                // shorter than the input and indexes may no longer match.
                e.printStackTrace();
            }
        }
        return latLongCoordinates;
    }
    /**
     * Registers a property-file authority factory under the EPSG citation, so that codes defined
     * in epsg.properties in the working directory can be resolved by GeoTools.
     */
    public void readPropertyFile(){
        File file = new File("epsg.properties");
        URL epsg = null;
        try {
            epsg = file.toURI().toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // If the URL could not be built, nothing is registered.
        if (epsg != null) {
            Hints hints = new Hints(Hints.CRS_AUTHORITY_FACTORY, PropertyAuthorityFactory.class);
            ReferencingFactoryContainer referencingFactoryContainer = ReferencingFactoryContainer.instance(hints);
            try {
                PropertyAuthorityFactory factory = new PropertyAuthorityFactory(referencingFactoryContainer, Citations.fromName("EPSG"), epsg);
                ReferencingFactoryFinder.addAuthorityFactory(factory);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even when the factory could not be created, so the registry is rescanned in
            // either case.
            ReferencingFactoryFinder.scanForPlugins();
        }
    }

    /**
     * Returns the nearest vertex of line to point, then the nearest other vertex; the two need not
     * be adjacent in the line. For line (0,0),(5,0),(1,0) and point (2,0), it returns (1,0) then
     * (0,0).
     */
    public List<List<Double>> getClosiestSegment(List<List<Double>> line, List<Double> point){
        List<List<Double>> closiestSegment = new List();
        List<Double> newPoint = line.get(0);
        List<Double> newSecondPoint = new List();
        Double distance = getDistance(point, line.get(0));
        for (List<Double> pointFixe : line) {
            // The strict comparison keeps the earliest vertex on ties.
            if (distance > getDistance(point, pointFixe)){
                distance = getDistance(point, pointFixe);
                newPoint = pointFixe;
            }
        }
        closiestSegment.add(newPoint);
        distance = Double.MAX_VALUE;
        for (List<Double> pointFixe : line) {
            // Exclusion is by object identity, so a distinct vertex with equal coordinates can
            // still be picked second. With a single-vertex line no candidate passes, and the
            // second entry stays an empty list.
            if ((pointFixe != newPoint) && (distance > getDistance(point, pointFixe))){
                distance = getDistance(point, pointFixe);
                newSecondPoint = pointFixe;
            }
        }
        closiestSegment.add(newSecondPoint);
        return closiestSegment;
    }

    /**
     * Plain Euclidean distance from the first two entries of each point, in whatever unit the
     * coordinates use.
     */
    public Double getDistance(List<Double> firstPoint, List<Double> secondPoint){
        Double x1 = firstPoint.get(0);
        Double y1 = firstPoint.get(1);
        Double x2 = secondPoint.get(0);
        Double y2 = secondPoint.get(1);
        return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
    }

    /**
     * Only the two end points change: each is projected onto the line through its two nearest
     * vertices of line, and all inner points are copied as the same objects. A one-point input
     * yields two projected copies of that point.
     */
    public List<List<Double>> getMovedLineFromLine(List<List<Double>> lineToMove, List<List<Double>> line){
        List<List<Double>> movedLine = new List();
        List<Double> firstPoint = lineToMove.get(0);
        List<Double> secondPoint = lineToMove.get(lineToMove.size()-1);
        List<List<Double>> firstClosiestSegment = getClosiestSegment(line, firstPoint);
        List<List<Double>> secondClosiestSegment = getClosiestSegment(line, secondPoint);
        List<Double> firstNewPoint = getModifiedCoordinates(firstPoint, firstClosiestSegment);
        List<Double> secondNewPoint = getModifiedCoordinates(secondPoint, secondClosiestSegment);
        movedLine.add(firstNewPoint);
        for(int i = 1; i < lineToMove.size()-1; i++){
            movedLine.add(lineToMove.get(i));
        }
        movedLine.add(secondNewPoint);
        return movedLine;
    }

    // Projects the point orthogonally onto the line through the two points of the segment.
    public List<Double> getModifiedCoordinates(List<Double> point, List<List<Double>> segment){
        List<Double> newPoint = new List();

        Double x1 = point.get(0);
        Double y1 = point.get(1);
        Double x2 = segment.get(0).get(0);
        Double y2 = segment.get(0).get(1);
        Double x3 = segment.get(1).get(0);
        Double y3 = segment.get(1).get(1);
        Double x = point.get(0);
        Double y = point.get(1);
        Double dx = x3-x2;
        Double dy = y3-y2;
        // A vertical segment keeps the point's y and takes the segment's x; a horizontal one keeps
        // x and takes the segment's y. If both points of the segment coincide, the result is that
        // point.
        if (dx.doubleValue() == 0.0){
            x = x2;
        }
        if (dy.doubleValue() == 0.0){
            y = y2;
        }
        if ((dx.doubleValue() != 0.0) && (dy.doubleValue() != 0.0)){

            // With slope p, alpha is the segment line's intercept and beta is the intercept of the
            // perpendicular through the point; x and y are where the two lines meet. Example:
            // segment (0,0)-(2,2), point (2,0): p=1, alpha=0, beta=2, delta=-2, giving x=1, y=1.
            Double p = dy/dx;
            Double delta = -(p*p+1)/p;
            Double alpha = y2 - p*x2;
            Double beta = y1+(dx/dy)*x1;
            x = (alpha-beta)/delta;
            y = (p*p*beta+alpha)/(p*p+1);
        }


        newPoint.add(x);
        newPoint.add(y);
        return newPoint;
    }

    /**
     * Spherical Mercator inverse with radius 6378137 metres, returning [lat, lon] in degrees. Note
     * the latitude-first order. For example, (0, 0) gives (0, 0).
     */
    public List<Double> inverseMercator(Double x, Double y){
        List<Double> coord = new List();
        Double lon = x/6378137.0 * 180.0 / Math.PI;
        Double lat = y/6378137.0 * 180.0 / Math.PI;
        lat = 180/Math.PI * (2*Math.atan(Math.exp(lat*Math.PI/180)) - Math.PI/2);
        coord.add(lat);
        coord.add(lon);
        return coord;
    }

    /**
     * Each output point is [lat, lon], the reverse of the input's x, y order.
     */
    public List<List<Double>> convertLineStringInLatLong(List<List<Double>> coordinates){
        List<List<Double>> newCoordinates = new List();
        for(List<Double> list:coordinates){
            List<Double> newPoint = inverseMercator(list.get(0), list.get(1));
            newCoordinates.add(newPoint);
        }
        return newCoordinates;
    }

    /**
     * Rotates the list so that it starts at the point with the greatest y, the first such point on
     * ties. The element at the last index is never copied. Example: y values A=1, B=5, C=3, D=2
     * give [B, C, A].
     */
    public List<List<Double>> triListByY(List<List<Double>> coordinates){
        List<List<Double>> triCoordinates = new List();
        List<Double> pivotCoord = coordinates.get(0);
        for(List<Double> coord:coordinates){
            if (coord.get(1)>pivotCoord.get(1)){
                pivotCoord = coord;
            }
        }
        // indexOf matches by equals, so if an equal point occurs earlier, the rotation starts at
        // that earlier copy.
        triCoordinates.addAll(coordinates.subList(coordinates.indexOf(pivotCoord), coordinates.size()-1));
        triCoordinates.addAll(coordinates.subList(0, coordinates.indexOf(pivotCoord)));
        return triCoordinates;
    }

    public List<List<Double>> getMovedCoordinates(List<List<Double>> coordinatesList,Double alpha,Double beta){

        List<List<Double>> finalCoordinates = new List<List<Double>>();
        // Both coordinates get the same offset, so every point moves along the 45-degree diagonal.
        // Example: alpha=4, beta=10 gives gamma=4, and (1,1) becomes (5,5).
        Double gamma = (alpha/2) + (beta/5);
        for(int i=0;i<coordinatesList.size();i++){
            List<Double> coordinates = coordinatesList.get(i);
            Double x = coordinates.get(0);
            Double y = coordinates.get(1);

            List<Double> finalCoordinate = new List<Double>();
            Double x2 = x + gamma;
            Double y2 = y + gamma;

            finalCoordinate.add(x2);
            finalCoordinate.add(y2);

            finalCoordinates.add(finalCoordinate);
        }
    return finalCoordinates;

    }

    public List<List<Double>> getMovedCoordinatesAndAdapt(List<List<Double>> coordinatesList,List<List<Double>> line,Double alpha,Double beta){

        List<List<Double>> finalCoordinates = new List();
        Double gamma = (alpha/2) + (beta/5);
        for(int i=0;i<coordinatesList.size();i++){
            List<Double> coordinates = coordinatesList.get(i);
            Double x = coordinates.get(0);
            Double y = coordinates.get(1);

            List<Double> finalCoordinate = new List<Double>();
            Double x2 = x + gamma;
            Double y2 = y + gamma;

            finalCoordinate.add(x2);
            finalCoordinate.add(y2);

            finalCoordinates.add(finalCoordinate);
        }
        // After the shift, the first and last points are replaced by the nearest vertices of line.
        finalCoordinates = stickToLine(finalCoordinates, line);
        return finalCoordinates;

    }

    /**
     * Applies the same diagonal offset as getMovedCoordinates to inner points only, keeping the
     * first and last point objects. A one-point list comes back with that point twice.
     */
    public List<List<Double>> getMovedCoordinatesWithConstantEndings(List<List<Double>> coordinatesList,Double alpha,Double beta){

        List<List<Double>> finalCoordinates = new List<List<Double>>();
        Double gamma = (alpha/2) + (beta/5);
        finalCoordinates.add(coordinatesList.get(0));
        for(int i=1;i<coordinatesList.size()-1;i++){
            List<Double> coordinates = coordinatesList.get(i);
            Double x = coordinates.get(0);
            Double y = coordinates.get(1);

            List<Double> finalCoordinate = new List<Double>();
            Double x2 = x + gamma;
            Double y2 = y + gamma;

            finalCoordinate.add(x2);
            finalCoordinate.add(y2);

            finalCoordinates.add(finalCoordinate);
        }
        finalCoordinates.add(coordinatesList.get(coordinatesList.size()-1));
        return finalCoordinates;

    }

    /**
     * Each end point is replaced by the nearest vertex of referenceLine itself, not a projection,
     * so the result shares those point objects with referenceLine. Inner points are copied as they
     * are.
     */
    public List<List<Double>> stickToLine(List<List<Double>> lineToStick, List<List<Double>> referenceLine){
        List<List<Double>> stickedLine = new List();
        List<List<Double>> segment1 = getClosiestSegment(referenceLine, lineToStick.get(0));
        List<List<Double>> segment2 = getClosiestSegment(referenceLine, lineToStick.get(lineToStick.size()-1));

        stickedLine.add(segment1.get(0));
        for(int i = 1; i < lineToStick.size()-1; i++){
            stickedLine.add(lineToStick.get(i));
        }
        stickedLine.add(segment2.get(0));
        return stickedLine;
    }

    /**
     * Finds the first point whose x and y both match the given values after rounding to decimal
     * places, and rotates the list to start there, leaving out the element at the last index. If
     * no point matches, an empty list is returned.
     */
    public List<List<Double>> listOrderByPoint(Double x, Double y, Integer decimal, List<List<Double>> coordinates){
        List<List<Double>> orderedList = new List();
        int index=0;
        for(List<Double> point:coordinates){
            if (arrondir(x,decimal).equals(arrondir(point.get(0),decimal))){
                if (arrondir(y,decimal).equals(arrondir(point.get(1),decimal))){
                    orderedList.addAll(coordinates.subList(index, coordinates.size()-1));
                    orderedList.addAll(coordinates.subList(0, index));
                    return orderedList;
                }
            }
            index++;
        }
        return orderedList;
    }

    /**
     * Rounds half up at n decimal places, for example arrondir(1.23456, 2) gives 1.23.
     */
    public static Double arrondir(Double value, int n)
    {
        return Math.round(value * Math.pow(10, n)) / Math.pow(10, n);
    }

    /**
     * Uses the centre of the bounding box to move each point toward the middle by quadrant. Points
     * right of centre move left by coeffX/1.2; the others move right by coeffX/2. Vertical moves
     * are coeffY/1.3 on the right, and coeffY/2 (upper) or coeffY/1.2 (lower) on the left. Every x
     * also gains 0.0001.
     */
    public List<List<Double>> erosion(List<List<Double>> coordinates, Double coeffX, Double coeffY){
        List<List<Double>> erodedList = new List();
        Double maxX = coordinates.get(0).get(0);
        Double maxY = coordinates.get(0).get(1);
        Double lowX = coordinates.get(0).get(0);
        Double lowY = coordinates.get(0).get(1);

        for (List<Double> point:coordinates){
            if (point.get(0)>maxX){
                maxX = point.get(0);
            }
            if (point.get(1)>maxY){
                maxY = point.get(1);
            }
            if (point.get(0)<lowX){
                lowX = point.get(0);
            }
            if (point.get(1)<lowY){
                lowY = point.get(1);
            }
        }
        Double meanX = (maxX + lowX)/2;
        Double meanY = (maxY + lowY)/2;
        for (List<Double> point:coordinates){
            List<Double> newPoint = new List();
            // A point lying exactly on a centre line counts as left or lower, because the tests
            // are strict.
            if (point.get(0)>meanX){
                if (point.get(1)>meanY){
                    newPoint.add(point.get(0)-(coeffX/1.2)+0.0001);
                    newPoint.add(point.get(1)-(coeffY/1.3));
                }
                else{
                    newPoint.add(point.get(0)-(coeffX/1.2)+0.0001);
                    newPoint.add(point.get(1)+(coeffY/1.3));
                }
            }
            else {
                if (point.get(1)>meanY){
                    newPoint.add(point.get(0)+(coeffX/2)+0.0001);
                    newPoint.add(point.get(1)-(coeffY/2));
                }
                else{
                    newPoint.add(point.get(0)+(coeffX/2)+0.0001);
                    newPoint.add(point.get(1)+(coeffY/1.2));
                }
            }

            erodedList.add(newPoint);
        }
        return erodedList;
    }

    /**
     * Copies the half-open range [begin, end) as the same point objects; indexes outside the list
     * make list.get throw.
     */
    public List<List<Double>> getSubList(Integer begin, Integer end, List<List<Double>> list){
        List<List<Double>> subList = new List();
        for(int i=begin;i<end;i++){
            subList.add(list.get(i));
        }
        return subList;
    }

    /**
     * Appends to and returns firstList itself, so the caller's first list is changed.
     */
    public List<List<Double>> mergeList(List<List<Double>> firstList, List<List<Double>> list){
        firstList.addAll(list);
        return firstList;
    }

    /**
     * For an odd size the extra element goes to the right part: size 5 gives left indexes 0 to 1
     * and right indexes 2 to 4.
     */
    public List<List<Double>> rightPartOf(List<List<Double>> list){
        int size=list.size();
        int halfSize=size/2;
        return(getSubList(halfSize,size,list));
    }

    public List<List<Double>> leftPartOf(List<List<Double>> list){
        int size=list.size();
        int halfSize=size/2;
        return(getSubList(0,halfSize,list));
    }

    /**
     * Point i is shifted diagonally by k1/2 plus coeff*(i+1), so the offset grows along the list
     * before the end points are pulled onto lineToAdapt. Example: k1=2, coeff=0.5 gives shifts
     * 1.5, 2.0, 2.5.
     */
    public List<List<Double>> graduateMove(Double k1, Double coeff,List<List<Double>> coordinatesList,List<List<Double>> lineToAdapt){

        List<List<Double>> finalCoordinates = new List<List<Double>>();
        Double k=coeff;
        Double gamma = (k1/2);
        for(int i=0;i<coordinatesList.size();i++){
            List<Double> coordinates = coordinatesList.get(i);
            Double x = coordinates.get(0);
            Double y = coordinates.get(1);

            List<Double> finalCoordinate = new List<Double>();
            Double x2 = x + gamma + coeff;
            Double y2 = y + gamma + coeff;

            finalCoordinate.add(x2);
            finalCoordinate.add(y2);

            finalCoordinates.add(finalCoordinate);
            coeff = coeff + k;
        }
        finalCoordinates = stickToLine(finalCoordinates, lineToAdapt);
        return finalCoordinates;
    }

    /**
     * Converts a slope to its angle in radians, within (-pi/2, pi/2).
     */
    public Double getAngleFromCoeff(Double coeff){
        return Math.atan(coeff);
    }

    /**
     * Slope of the perpendicular; a zero slope gives an infinite result under double division.
     */
    public Double getNormaleCoeff(Double coeff){
        return -1.0/coeff;
    }

    /**
     * Moves the point by force along x and by coeff*force along y, staying on the line of slope
     * coeff. Example: (1,1), coeff 2, force 3 gives (4,7).
     */
    public List<Double> newPositionWithCoeff(List<Double> point, Double coeff, Double force){
        List<Double> newPoint = new List();
        Double y = point.get(1) + coeff  * (point.get(0) + force - point.get(0));
        newPoint.add(point.get(0) + force);
        newPoint.add(y);
        return newPoint;
    }

    /**
     * Takes the difference of two angles in radians and returns 10 when it lies strictly between
     * 45 and 135 degrees, or between 225 and 315, either sign, and 70 otherwise. Example: pi/2 and
     * 0 differ by 90, giving 10, while exactly 45 gives 70.
     */
    public Double returnAngleVariation(Double angle1, Double angle2){
        Double angleD1 = (angle1*180)/Math.PI;
        Double angleD2 = (angle2*180)/Math.PI;
        Double angle = angleD1-angleD2;
        if ((angle > 45) && (angle<135) )
        {
            return 10.0;
        }
        else
        {
            if ((angle > 45) && (angle<135) )
            {
                return 10.0;
            }
            else
            {
                if ((angle < -45) && (angle>-135) )
                {
                    return 10.0;
                }
                else
                {
                    if ((angle > 225) && (angle<315) )
                    {
                        return 10.0;
                    }
                    else
                    {
                        if ((angle < -225) && (angle>-315) )
                        {
                            return 10.0;
                        }
                        else
                        {
                           return 70.0;
                        }
                    }
                }
            }
        }
    }
}
